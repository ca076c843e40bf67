/*
 * Runs downloads and uploads started from Dart against a local HttpServer on port 80 and checks
 * the events the tasks send back to Dart. The handler answers /missing with 404 and records
 * /upload requests. Any other path gets 100 000 zero bytes, except /slow, which stops after 70 000
 * until hold is released. Three latches coordinate the two sides: held signals that a held upload
 * has arrived, hold releases the paused handler, and answered signals that a handler has finished.
 * start reads the task_id from a call's reply, and event searches the messages DartEnd received.
 */
package com.bytedance.flutter.vessel.impl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostNetworkService;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import h.a.b.a.l_2;

/**
 * Downloads and uploads from Dart, with their events. HostTaskImpl hands the uploader the URL's host
 * alone (the real uploader takes a domain), so uploads go to port 80: the server listens on 127.0.0.1:80.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostTaskImplTest {
    /**
     * Has no port, so both downloads and uploads reach the server bound to port 80 below.
     */
    private static final String SERVER = "http://127.0.0.1";

    /**
     * A cached pool gives each exchange its own thread, so a handler paused on hold does not block
     * other requests; shutdownNow interrupts paused ones at teardown.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * tearDown counts it down at the latest, so a paused handler never waits its full 10 seconds
     * after a test.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    private final CountDownLatch held = new CountDownLatch(1);
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Synchronized because handler threads add to it while the test thread reads it.
     */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private DartEnd dart;
    private File files;

    @Before
    public void setUp() throws Exception {
        // A fixed port means these tests cannot share the machine with another server on port 80.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            try (OutputStream out = ex.getResponseBody()) {
                if (path.equals("/missing")) {
                    // A length of -1 means no response body.
                    ex.sendResponseHeaders(404, -1);
                } else if (path.equals("/upload")) {
                    String user = ex.getRequestHeaders().getFirst("X-User-Key");
                    // An upload with user key hold signals held, then parks here until hold is
                    // counted down or 10 seconds pass.
                    if (user.equals("hold")) {
                        held.countDown();
                        hold.await(10, TimeUnit.SECONDS);
                    }
                    // Records the user key, Authorization and body joined by single spaces; empty
                    // header values give the two leading spaces in "  pixels".
                    uploads.add(user + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + new String(in, StandardCharsets.UTF_8));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    // The declared length is always 100 000, so a /slow download cancelled before
                    // the rest is written never receives a complete body.
                    ex.sendResponseHeaders(200, 100_000);
                    out.write(new byte[path.equals("/slow") ? 70_000 : 100_000]);
                    out.flush();
                    if (path.equals("/slow")) {
                        // The last 30 000 bytes are written only after the test releases hold,
                        // which keeps the download open long enough to cancel.
                        hold.await(10, TimeUnit.SECONDS);
                        out.write(new byte[30_000]);
                    }
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            } finally {
                // Counted down whether the exchange succeeded or failed, so the upload cancel test
                // can wait for the held handler to finish.
                answered.countDown();
            }
        });
        server.start();
        // Services built in an earlier test keep that test's context (files folder): let init build them anew.
        VesselServiceRegistry.unregisterService(IHostTaskService.class, VesselServiceRegistry.getService(IHostTaskService.class));
        VesselServiceRegistry.unregisterService(IHostNetworkService.class, VesselServiceRegistry.getService(IHostNetworkService.class));
        dart = DartEnd.start("task");
        // Relative file paths in download calls are resolved under this folder.
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        // Releases any handler still paused before the server stops.
        hold.countDown();
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The call's reply is a JsonObject whose data holds task_id.
     */
    private long start(String method, String args) {
        return ((JsonObject) dart.call(method, args)).getAsJsonObject("data").get("task_id").getAsLong();
    }

    /**
     * Scans every message DartEnd received and returns the first event of the given name, or null;
     * a negative taskId matches any task.
     */
    private JsonObject event(String name, long taskId) {
        for (l_2 call : dart.received) {
            JsonObject args = (JsonObject) call.b;
            if (call.a.equals(name) && (taskId < 0 || args.get("task_id").getAsLong() == taskId)) {
                return args;
            }
        }
        return null;
    }

    @Test
    public void downloadSavesUnderFilesFolderAndReportsProgressAndCompletion() throws Exception {
        long id = start("Network.doDownloadFile", "{\"url\":\"" + SERVER + "/file\",\"filePath\":\"dl/a.bin\"}");
        // DartEnd.until repeats the check until the complete event for this task has arrived.
        DartEnd.until(() -> event("download_complete", id) != null);
        File file = new File(files, "dl/a.bin");
        // file_path is the absolute path under the files folder, so dl/a.bin becomes
        // <files>/dl/a.bin.
        assertEquals(file.getAbsolutePath(), event("download_complete", id).get("file_path").getAsString());
        assertEquals(200, event("download_complete", id).get("status_code").getAsInt());
        assertEquals(100_000, Files.size(file.toPath()));
        // The message just before the last one must be the final progress update, so progress has
        // to be reported before completion.
        JsonObject progress = (JsonObject) dart.received.get(dart.received.size() - 2).b;
        assertEquals("download_progress_update", dart.received.get(dart.received.size() - 2).a);
        assertEquals(100_000, progress.get("total_bytes_done").getAsLong());
        // progress is a percentage: 100 000 of 100 000 bytes gives 100.0.
        assertEquals(100.0, progress.get("progress").getAsJsonPrimitive().getAsDouble(), 0);
    }

    @Test
    public void downloadFailsOnHttpErrorAndRefusesPathsOutsideFilesFolder() {
        long id = start("Network.doDownloadFile", "{\"url\":\"" + SERVER + "/missing\",\"filePath\":\"dl/b.bin\"}");
        DartEnd.until(() -> event("download_fail", id) != null);
        // A 404 fails the task with the message HTTP status 404 and leaves no file behind.
        assertEquals("HTTP status 404", event("download_fail", id).get("err_msg").getAsString());
        assertFalse(new File(files, "dl/b.bin").exists());

        // A path that leaves the files folder is refused at once: the reply's task_id is
        // Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, start("Network.doDownloadFile", "{\"url\":\"" + SERVER + "/file\",\"filePath\":\"../c.bin\"}"));
        assertFalse(new File(files, "../c.bin").exists());
    }

    @Test
    public void downloadTaskControllerCancelStopsDownload() {
        long id = start("Network.doDownloadFile", "{\"url\":\"" + SERVER + "/slow\",\"filePath\":\"dl/d.bin\"}");
        File file = new File(files, "dl/d.bin");
        // Waits for the first progress update from any task; /slow has flushed 70 000 bytes by
        // then, so the download is still in flight when it is cancelled.
        DartEnd.until(() -> event("download_progress_update", -1) != null);
        assertEquals(1, ((JsonObject) dart.call("DownloadTaskController.cancel", "{\"task_id\":" + id + "}")).get("code").getAsInt());
        // Cancelling removes the partial file, and the test waits until it is gone.
        DartEnd.until(() -> !file.exists());
        // Only now is the handler allowed to send the rest of the body, which the cancelled task
        // must not report.
        hold.countDown();
        DartEnd.idle();
        // A cancelled download sends neither a complete event nor a fail event.
        assertEquals(null, event("download_complete", id));
        assertEquals(null, event("download_fail", id));
    }

    @Test
    public void uploadImageAndVideoReportProgressAndCompletion() throws Exception {
        File file = new File(files, "up.txt");
        Files.write(file.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        // The image upload sets fileType image and passes userKey and authorization headers, which
        // the server records as k and a.
        long image = start("Network.doUploadFile", "{\"url\":\"" + SERVER + "/u\",\"fileType\":\"image\",\"filePath\":\""
                + file + "\",\"header\":{\"userKey\":\"k\",\"authorization\":\"a\"}}");
        // Without a fileType or header, this upload is expected as the empty-keyed entry in
        // uploads.
        long video = start("Network.doUploadFile", "{\"url\":\"" + SERVER + "/u\",\"filePath\":\"" + file + "\"}");
        DartEnd.until(() -> event("upload_complete", image) != null && event("upload_complete", video) != null);
        // Upload progress is an integer percentage that ends at 100.
        assertEquals(100, event("upload_progress_update", image).get("progress").getAsInt());
        assertEquals(100, event("upload_progress_update", video).get("progress").getAsInt());
        // containsAll ignores order, because the two uploads run concurrently.
        assertTrue(uploads.toString(), uploads.containsAll(List.of("k a pixels", "  pixels")));

        // A file that does not exist makes the upload fail.
        long missing = start("Network.doUploadFile", "{\"url\":\"" + SERVER + "/u\",\"filePath\":\"" + files + "/none\"}");
        DartEnd.until(() -> event("upload_fail", missing) != null);
        // Finished and failed uploads let go of their uploaders.
        for (String name : new String[]{"imageUploaderMap", "videoUploaderMap"}) {
            // The uploader maps are read by reflection from the registered task service.
            Field field = HostTaskImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            Map<?, ?> uploaders = (Map<?, ?>) field.get(VesselServiceRegistry.getService(IHostTaskService.class));
            // Waits instead of asserting at once, in case the entries are removed after the events
            // are sent.
            DartEnd.until(uploaders::isEmpty);
        }
    }

    @Test
    public void uploadTaskControllerCancelStopsUpload() throws Exception {
        File file = new File(files, "up.txt");
        Files.write(file.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        // userKey hold makes the handler park this request.
        long id = start("Network.doUploadFile", "{\"url\":\"" + SERVER + "/u\",\"filePath\":\"" + file + "\",\"header\":{\"userKey\":\"hold\"}}");
        // The request must reach the server before cancel, so the cancel hits an upload that is
        // under way.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        // The cancel call itself answers code 1.
        assertEquals(1, ((JsonObject) dart.call("UploadTaskController.cancel", "{\"task_id\":" + id + "}")).get("code").getAsInt());
        hold.countDown();
        // Releasing hold and waiting for the handler to finish lets any response reach the client
        // before the checks.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // A further 200 ms plus idle gives any late event time to arrive, so its absence means
        // something.
        Thread.sleep(200);
        DartEnd.idle();
        // A cancelled upload sends neither a complete event nor a fail event.
        assertEquals(null, event("upload_complete", id));
        assertEquals(null, event("upload_fail", id));
    }
}
