// Stand-in for the network library's service maker (short name com.bytedance.ttnet.f.i_2), over HttpURLConnection.
package com.bytedance.ttnet.f;

import com.bytedance.retrofit2.F;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.a.c_2;
import com.bytedance.retrofit2.b.B;
import com.bytedance.retrofit2.b.j_2;
import com.bytedance.retrofit2.b.l_2;
import com.bytedance.retrofit2.b.o;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.v;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.d.e_2;
import com.bytedance.retrofit2.d.g_2;
import com.bytedance.retrofit2.d.h_2;
import com.bytedance.retrofit2.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a(baseUrl, Api.class) gives a proxy of the interface. Each call reads the method's annotations:
 * the HTTP method from j_2 (its {name} parts replaced by the o("name") arguments) or p (POST), the
 * URL from the B argument (relative ones resolved against the base URL, {name} replaced too), the
 * l_2 header list, the z query map, the b_2 body, and with s the v part map as a multipart body.
 * The call's a(callback) sends it with HttpURLConnection on a worker thread, passing it first
 * through the interceptors added with a(interceptor), and answers onResponse for a 2xx status,
 * onFailure with a frameworks...c.a.b_2 carrying any other status, or onFailure with the error.
 */
public final class i_2 {
    private static final List<a_2> sInterceptors = new CopyOnWriteArrayList<>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ttnet-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final String baseUrl;
    private final List<a_2> interceptors;

    private i_2(String baseUrl, List<a_2> interceptors) {
        this.baseUrl = baseUrl;
        this.interceptors = interceptors;
    }

    /** Adds an interceptor that every request passes through. */
    public static void a(a_2 interceptor) {
        sInterceptors.add(interceptor);
    }

    public static <T> T a(String baseUrl, Class<T> api) {
        return a(baseUrl, null, null).a(api);
    }

    /** A maker for the base URL; its own interceptors run after the shared ones. Bodies are not converted. */
    public static i_2 a(String baseUrl, List<a_2> interceptors, f_2.a_2 converterFactory) {
        return new i_2(baseUrl, interceptors);
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return new com.bytedance.retrofit2.b_2<g_2>() {
                @Override
                public void a(com.bytedance.retrofit2.e_2<g_2> callback) {
                    com.bytedance.retrofit2.b_2<g_2> call = this;
                    sExecutor.execute(() -> {
                        F<g_2> response;
                        try {
                            List<a_2> chain = new ArrayList<>(sInterceptors);
                            if (interceptors != null) {
                                chain.addAll(interceptors);
                            }
                            response = proceed(chain, 0, request(method, args));
                        } catch (Throwable t) {
                            callback.onFailure(call, t);
                            return;
                        }
                        if (response.b() >= 200 && response.b() < 300) {
                            callback.onResponse(call, response);
                        } else {
                            callback.onFailure(call, new com.bytedance.frameworks.baselib.network.c.a.b_2(
                                    response.b(), "HTTP status " + response.b()));
                        }
                    });
                }
            };
        });
    }

    @SuppressWarnings("unchecked")
    private c_2 request(Method method, Object[] args) throws IOException {
        String httpMethod = null;
        if (method.getAnnotation(j_2.class) != null) {
            httpMethod = method.getAnnotation(j_2.class).method();
        } else if (method.getAnnotation(p.class) != null) {
            httpMethod = "POST";
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException(method.getName() + " names no HTTP method");
        }
        String url = "";
        List<b_2> headers = new ArrayList<>();
        Map<String, String> query = null;
        Map<String, h_2> parts = null;
        h_2 body = null;
        Map<String, String> paths = new HashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof B) {
                    url = (String) args[i];
                } else if (annotation instanceof o) {
                    paths.put(((o) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof l_2 && args[i] != null) {
                    headers.addAll((List<b_2>) args[i]);
                } else if (annotation instanceof z) {
                    query = (Map<String, String>) args[i];
                } else if (annotation instanceof v) {
                    parts = (Map<String, h_2>) args[i];
                } else if (annotation instanceof com.bytedance.retrofit2.b.b_2) {
                    body = (h_2) args[i];
                }
            }
        }
        for (Map.Entry<String, String> e : paths.entrySet()) {
            httpMethod = httpMethod.replace("{" + e.getKey() + "}", e.getValue());
            url = url.replace("{" + e.getKey() + "}", e.getValue());
        }
        if (baseUrl != null && !baseUrl.isEmpty()) {
            url = new URL(new URL(baseUrl), url).toString();
        }
        if (query != null && !query.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            url = url + (url.contains("?") ? "&" : "?") + sb;
        }
        if (method.getAnnotation(s.class) != null) {
            body = multipart(parts);
        }
        return new c_2(httpMethod, url, headers, body);
    }

    private static h_2 multipart(Map<String, h_2> parts) throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (parts != null) {
            for (Map.Entry<String, h_2> e : parts.entrySet()) {
                h_2 part = e.getValue();
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (part.b() != null) {
                    head.append("; filename=\"").append(part.b()).append('"');
                }
                head.append("\r\n");
                if (part.a() != null) {
                    head.append("Content-Type: ").append(part.a()).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                part.a(out);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return new e_2("multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    private static F<g_2> proceed(List<a_2> chain, int index, c_2 request) throws IOException {
        if (index == chain.size()) {
            return send(request);
        }
        return chain.get(index).a(new com.bytedance.retrofit2.c.b_2() {
            @Override
            public c_2 a() {
                return request;
            }

            @Override
            public F<g_2> a(c_2 next) throws IOException {
                return proceed(chain, index + 1, next);
            }
        });
    }

    private static F<g_2> send(c_2 request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.b()).openConnection();
        try {
            connection.setRequestMethod(request.a());
            boolean contentType = false;
            for (b_2 header : request.c()) {
                connection.addRequestProperty(header.a(), header.b());
                contentType |= "Content-Type".equalsIgnoreCase(header.a());
            }
            h_2 body = request.d();
            if (body != null) {
                if (!contentType && body.a() != null) {
                    connection.setRequestProperty("Content-Type", body.a());
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    body.a(out);
                }
            }
            int code = connection.getResponseCode();
            List<b_2> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String value : e.getValue()) {
                        headers.add(new b_2(e.getKey(), value));
                    }
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(bytes);
                }
            }
            return new F<>(code, headers, new e_2(connection.getContentType(), bytes.toByteArray()));
        } finally {
            connection.disconnect();
        }
    }
}
