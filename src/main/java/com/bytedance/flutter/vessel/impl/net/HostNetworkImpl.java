/*
 * Carries HTTP requests described by Gson JsonObject arguments to a client built from
 * VesselEnvironment's base API url. request and postMultiPart build headers as b_2 lists and
 * bodies or parts as h_2 values, then call ITTNetApi asynchronously and report through one
 * RCallBack. A response goes through handleSuccess into a map of status_code, headers and body. A
 * failure becomes a map that adds code and error_message. File download and upload are handed to
 * the HostTaskImpl registered for IHostTaskService.
 */
package com.bytedance.flutter.vessel.impl.net;

import android.util.Base64;
import android.util.Pair;
import android.view.View;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostNetworkService;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.utils.ByteUtils;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.retrofit2.F;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.b.B;
import com.bytedance.retrofit2.b.j_2;
import com.bytedance.retrofit2.b.l_2;
import com.bytedance.retrofit2.b.o;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.v;
import com.bytedance.retrofit2.d.e_2;
import com.bytedance.retrofit2.d.g_2;
import com.bytedance.retrofit2.d.h_2;
import com.bytedance.retrofit2.f_2;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.bytedance.ttnet.f.i_2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HostNetworkImpl implements IHostNetworkService {
    /**
     * Failure maps put CODE_UNKNOWN_ERROR under KEY_CODE, while the maps built by handleSuccess
     * have no code entry.
     */
    private final static int CODE_SUCCESS = 0;
    private final static int CODE_UNKNOWN_ERROR = -1;

    private final static String METHOD_GET = "GET";
    private final static String KEY_CODE = "code";

    /**
     * Looked up in VesselServiceRegistry only while still null, then reused; the registered
     * IHostTaskService must be a HostTaskImpl or the cast throws ClassCastException.
     */
    private HostTaskImpl hostTaskImpl;

    /**
     * Turns the optional "header" object into a b_2 list and picks out the Content-Type value,
     * matched case-insensitively, so {"content-type": "text/plain"} yields one header and
     * "text/plain". With no header object, both halves of the pair are null. If several keys
     * match, the last one iterated wins.
     */
    private Pair<List<b_2>, String> generateHeader(JsonObject paramsObject) {
        //handle header
        List<b_2> header = null;
        String contentType = null;
        Map<String, String> headersMap = GsonUtils.isNotNull(paramsObject.get("header")) ? GsonUtils.fromJsonToMap(paramsObject.get("header")) : null;
        if (headersMap != null) {
            header = new LinkedList<b_2>();
            for (Map.Entry<String, String> e : headersMap.entrySet()) {
                header.add(new b_2(e.getKey(), e.getValue()));
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
            }
        }
        return new Pair<>(header, contentType);
    }

    /**
     * Builds the success map: status_code from b(), every header from c() when it is non-null, and
     * the body only when a() is an e_2, then hands the map to onResult.
     */
    private void handleSuccess(F<g_2> response, Calls.RCallBack<Map> callBack) {
        //handle response
        Map resultMap = new HashMap();
        resultMap.put("status_code", response.b());
        if (response.c() != null) {
            Map headersMap = new HashMap();
            for (b_2 header : response.c()) {
                headersMap.put(header.a(), header.b());
                // The exact name Content-Type is also copied under a lower-case content-type key,
                // so readers find it under either spelling. Unlike generateHeader, this match is
                // case-sensitive.
                if ("Content-Type".equals(header.a())) {
                    headersMap.put("content-type", header.b());
                }
            }
            resultMap.put("headers", headersMap);
        }

        // Any other body type, or a null body, leaves the body key out of the map.
        if (response.a() != null && response.a() instanceof e_2) {
            resultMap.put("body", ((e_2) response.a()).e());
        }

        callBack.onResult(resultMap);
    }

    @Override
    public int doDownloadFile(View view, JsonObject args) {
        if (hostTaskImpl == null) {
            hostTaskImpl = (HostTaskImpl) VesselServiceRegistry.getService(IHostTaskService.class);
        }
        return hostTaskImpl.doDownloadFile(view, args);
    }

    @Override
    public long doUploadFile(View view, JsonObject args) {
        if (hostTaskImpl == null) {
            hostTaskImpl = (HostTaskImpl) VesselServiceRegistry.getService(IHostTaskService.class);
        }
        return hostTaskImpl.doUploadFile(view, args);
    }

    /**
     * Sends a multipart POST. url, header and queryMap are read without null checks, so they must
     * be present as a string and two JSON objects. stringParts, binaryParts and fileParts are
     * optional arrays of objects with key and data; binary and file parts also carry mimeType, and
     * binary parts carry fileName.
     */
    @Override
    public void postMultiPart(View view, JsonObject args, final Calls.RCallBack<Map> callBack) {
        Gson gson = new Gson();
        String url = args.get("url").getAsString();
        Map<String, String> headersMap = gson.fromJson(args.get("header").getAsJsonObject(), new TypeToken<Map<String, String>>() {
        }.getType());
        Map<String, String> queryMap = gson.fromJson(args.get("queryMap").getAsJsonObject(), new TypeToken<Map<String, String>>() {
        }.getType());
        List<Map<String, Object>> stringParts = GsonUtils.isNotNull(args.get("stringParts")) ? gson.fromJson(args.get("stringParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
        }.getType()) : null;
        List<Map<String, Object>> binaryParts = GsonUtils.isNotNull(args.get("binaryParts")) ? gson.fromJson(args.get("binaryParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
        }.getType()) : null;
        List<Map<String, Object>> fileParts = GsonUtils.isNotNull(args.get("fileParts")) ? gson.fromJson(args.get("fileParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
        }.getType()) : null;

        // This header list is built without picking out Content-Type, unlike generateHeader in
        // request.
        List<b_2> header = null;
        if (headersMap != null) {
            header = new LinkedList<b_2>();
            for (Map.Entry<String, String> e : headersMap.entrySet()) {
                header.add(new b_2(e.getKey(), e.getValue()));
            }
        }
        // A new ITTNetApi is created on every call from the base API url, with an empty f_2.a_2
        // subclass as the third argument.
        ITTNetApi api = i_2.a(VesselEnvironment.getBaseApiUrl(),
                null, new f_2.a_2() {
                }).a(ITTNetApi.class);
        // All parts share one map, filled in the order string, binary, file. A key repeated within
        // or across the lists keeps only the last part put, so a file part keyed photo replaces a
        // string part keyed photo.
        Map<String, h_2> partMap = new HashMap<>();
        if (stringParts != null) {
            for (Map<String, Object> item : stringParts) {
                partMap.put((String) item.get("key"),
                        new com.bytedance.retrofit2.d.i_2((String) item.get("data")));
            }
        }

        if (binaryParts != null) {
            for (Map<String, Object> item : binaryParts) {
                partMap.put((String) item.get("key"),
                        new e_2((String) item.get("mimeType"),
                                ByteUtils.toArray(item.get("data")), (String) item.get("fileName")));
            }
        }

        if (fileParts != null) {
            for (Map<String, Object> item : fileParts) {
                // Here data is read as a filesystem path and wrapped in a File.
                partMap.put((String) item.get("key"),
                        new com.bytedance.retrofit2.d.f_2((String) item.get("mimeType"),
                                new File((String) item.get("data"))));
            }
        }
        // Both outcomes end in callBack.onResult: onResponse through handleSuccess, and onFailure
        // with its own error map; onError is not used by either branch.
        api.postMultiPart(url, queryMap, header, partMap).a(new com.bytedance.retrofit2.e_2<g_2>() {
            @Override
            public void onFailure(com.bytedance.retrofit2.b_2<g_2> call, Throwable t) {
                //handle failed
                int statusCode = 600;
                if (t instanceof com.bytedance.frameworks.baselib.network.c.a.b_2) {
                    statusCode = ((com.bytedance.frameworks.baselib.network.c.a.b_2) t).a();
                }
                Map result = new HashMap();
                result.put("status_code", statusCode);
                result.put(KEY_CODE, CODE_UNKNOWN_ERROR);
                result.put("error_message", t != null ? t.getLocalizedMessage() : "Unknown error");
                callBack.onResult(result);
            }

            @Override
            public void onResponse(com.bytedance.retrofit2.b_2<g_2> call, F<g_2> response) {
                handleSuccess(response, callBack);
            }
        });
    }

    @Override
    public void request(View view, JsonObject args, final Calls.RCallBack<Map> callBack) {
        // The method is upper-cased, so "post" becomes POST, and it defaults to GET when absent or
        // JSON null.
        String method = GsonUtils.isNotNull(args.get("method")) ? args.get("method").getAsString().toUpperCase() : METHOD_GET;
        // data is Base64 text decoded with the DEFAULT flags; text that is not valid Base64 makes
        // decode throw IllegalArgumentException before any request is built.
        byte[] data = GsonUtils.isNotNull(args.get("data")) ? Base64.decode(args.get("data").getAsString(), Base64.DEFAULT) : null;
        String url = args.get("url").getAsString();

        //handle header
        Pair<List<b_2>, String> pair = generateHeader(args);
        List<b_2> header = pair.first;
        String contentType = pair.second;
        // The body's content type is whatever generateHeader found, possibly null, and a call
        // without data sends a null body.
        e_2 body = data == null ? null : new e_2(contentType, data);
        // This call uses the two-argument i_2.a overload, unlike the three-argument one in
        // postMultiPart.
        ITTNetApi api = i_2.a(VesselEnvironment.getBaseApiUrl(), ITTNetApi.class);
        api.doRequest(method, url, header, body).a(new com.bytedance.retrofit2.e_2<g_2>() {
            @Override
            public void onFailure(com.bytedance.retrofit2.b_2<g_2> call, Throwable t) {
                //handle failed
                int statusCode = 600;
                if (t instanceof com.bytedance.frameworks.baselib.network.c.a.b_2) {
                    statusCode = ((com.bytedance.frameworks.baselib.network.c.a.b_2) t).a();
                }
                Map result = new HashMap();
                result.put("status_code", statusCode);
                result.put(KEY_CODE, CODE_UNKNOWN_ERROR);
                result.put("error_message", t != null ? t.getLocalizedMessage() : "Unknown error");
                callBack.onResult(result);
            }

            @Override
            public void onResponse(com.bytedance.retrofit2.b_2<g_2> call, F<g_2> response) {
                handleSuccess(response, callBack);
            }
        });
    }

    /**
     * The interface given to the client's a(ITTNetApi.class) call. doRequest and executeNetwork
     * have identical annotations and parameters: the HTTP method as a string, then the url, the
     * header list and the body.
     */
    public interface ITTNetApi {

        /**
         * Takes the url, the query map, the header list and the part map that the outer
         * postMultiPart assembles.
         */
        @s
        @p
        com.bytedance.retrofit2.b_2<g_2> postMultiPart(@B String url,
                                                       @com.bytedance.retrofit2.b.z Map<String, String> query,
                                                       @l_2 List<b_2> headers,
                                                       @v Map<String, h_2> objectMap);


        @j_2(method = "{CUSTOM}")
        com.bytedance.retrofit2.b_2<g_2> doRequest(@o(value = "CUSTOM") String method,
                                                   @B String url,
                                                   @l_2 List<b_2> headers,
                                                   @com.bytedance.retrofit2.b.b_2 h_2 body);

        @j_2(method = "{CUSTOM}")
        com.bytedance.retrofit2.b_2<g_2> executeNetwork(@o(value = "CUSTOM") String method,
                                                        @B String url,
                                                        @l_2 List<b_2> headers,
                                                        @com.bytedance.retrofit2.b.b_2 h_2 body);
    }
}
