/*
 * Tests the network host implementation from Dart against a local HttpServer. The server's one
 * handler echoes the request's method, URI, X-T and Content-Type headers and raw body back as the
 * response body, adds the header X-R, and answers 404 for /missing. The base API URL is pointed at
 * that server before DartEnd starts, so relative URLs in the calls reach it. call unwraps a
 * successful bridge reply into its data map, and body decodes the echoed bytes, so each test
 * compares one echoed string.
 */
package com.bytedance.flutter.vessel.impl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Network.request and Network.postMultiPart from Dart against a server on 127.0.0.1 that echoes what it got. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostNetworkImplTest {
    /**
     * Started fresh for every test; one test stops it early to make the host unreachable.
     */
    private HttpServer server;
    private DartEnd dart;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so this one handler serves /a, /b, /m and /missing.
        server.createContext("/", ex -> {
            // A missing header prints as null, which the GET check relies on.
            String echo = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-T")
                    + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // ISO-8859-1 maps each byte to one char and back, so binary body bytes survive the
            // echo unchanged, such as the 0, 1, 2 of the multipart test.
            byte[] out = echo.getBytes(StandardCharsets.ISO_8859_1);
            ex.getResponseHeaders().add("X-R", "r1");
            // The content length is the exact size of the echo.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Set before DartEnd.start; relative URLs in the calls, such as /a?q=1, reach the server
        // at that path, as the echoes show.
        VesselEnvironment.setBaseApiUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        dart = DartEnd.start("net");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String args) {
        Map<String, Object> reply = (Map<String, Object>) dart.callAsync(method, args);
        // The bridge reply's code is 1 even when the HTTP exchange failed; the HTTP outcome is in
        // the status_code and code fields of data.
        assertEquals(1, reply.get("code"));
        return (Map<String, Object>) reply.get("data");
    }

    /**
     * The echoed body comes back as a byte array under body.
     */
    private static String body(Map<String, Object> data) {
        return new String((byte[]) data.get("body"), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void requestSendsMethodHeadersAndBase64BodyAndAnswersStatusHeadersBody() {
        // The lower-case method is sent as POST, the lower-case content-type header becomes
        // Content-Type, and the base64 data arrives decoded, as the echo shows.
        Map<String, Object> data = call("Network.request",
                "{\"url\":\"/a?q=1\",\"method\":\"post\",\"data\":\"aGVsbG8=\",\"header\":{\"X-T\":\"t\",\"content-type\":\"text/x\"}}");
        assertEquals(200, data.get("status_code"));
        // Response headers are passed back, as the r1 value of X-R shows.
        assertTrue(((Map<?, ?>) data.get("headers")).containsValue("r1"));
        assertEquals("POST /a?q=1 t text/x\nhello", body(data));

        // Without method, data or header, the request is a GET with no X-T or Content-Type (both
        // printed as null) and an empty body.
        assertEquals("GET /b null null\n", body(call("Network.request", "{\"url\":\"/b\"}")));

        data = call("Network.request", "{\"url\":\"/missing\"}");
        assertEquals(404, data.get("status_code"));
        // A 404 still arrives as data: status_code is the server's 404 and code is -1.
        assertEquals(-1, data.get("code"));
    }

    @Test
    public void unreachableHostGives600AndCodeMinusOne() {
        // The absolute URL is built while the port is still known, before the server stops.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone";
        // With the server stopped, nothing listens on the port, so both methods fail to connect.
        server.stop(0);
        for (String method : new String[]{"Network.request", "Network.postMultiPart"}) {
            // The same args serve both methods, with an empty header and an empty queryMap.
            Map<String, Object> data = call(method, "{\"url\":\"" + url + "\",\"header\":{},\"queryMap\":{}}");
            // With no HTTP response at all, status_code is 600 and code is -1.
            assertEquals(600, data.get("status_code"));
            assertEquals(-1, data.get("code"));
        }
    }

    @Test
    public void postMultiPartSendsStringBinaryAndFilePartsWithHeadersAndQuery() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.txt");
        Files.write(file.toPath(), "file text".getBytes(StandardCharsets.UTF_8));
        // One part of each kind: a string part, a base64 binary part with its own mime type and
        // file name, and a file part read from the path in data.
        Map<String, Object> data = call("Network.postMultiPart", "{\"url\":\"/m\",\"header\":{\"X-T\":\"t\"},\"queryMap\":{\"k\":\"v w\"},"
                + "\"stringParts\":[{\"key\":\"s\",\"data\":\"str\"}],"
                + "\"binaryParts\":[{\"key\":\"b\",\"mimeType\":\"app/x\",\"fileName\":\"b.bin\",\"data\":\"AAEC\"}],"
                + "\"fileParts\":[{\"key\":\"f\",\"mimeType\":\"text/plain\",\"data\":\"" + file.getPath() + "\"}]}");
        assertEquals(200, data.get("status_code"));
        String echo = body(data);
        // queryMap is appended URL-encoded, with the space becoming +; the X-T header is kept, and
        // Content-Type is multipart with a generated boundary.
        assertTrue(echo, echo.startsWith("POST /m?k=v+w t multipart/form-data; boundary="));
        // A string part carries no filename and is typed text/plain UTF-8.
        assertTrue(echo, echo.contains("name=\"s\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nstr\r\n"));
        // The binary part's base64 data arrives as the raw bytes 0, 1 and 2.
        assertTrue(echo, echo.contains("name=\"b\"; filename=\"b.bin\"\r\nContent-Type: app/x\r\n\r\n\0\1\2\r\n"));
        // A file part with no fileName takes the file's own name.
        assertTrue(echo, echo.contains("name=\"f\"; filename=\"f.txt\"\r\nContent-Type: text/plain\r\n\r\nfile text\r\n"));
    }
}
