/*
 * Checks the image loader installed on the engine once DartEnd has started. The loader is read by
 * reflection and asked to load a 4x4 PNG from a local HttpServer, and the server's hit counter
 * shows when it fetches again. A second load with the same key is served without a new request,
 * and after release the next load goes back to the server. load connects the loader's callback to
 * the test by polling, letting DartEnd run pending work between checks.
 */
package com.bytedance.flutter.vessel.impl.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.flutter.vessel.DartEnd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;

import f.d.f.d.ImagePipelineConfig;

import io.flutter.view.AndroidImageLoader;
import io.flutter.view.NativeLoadCallback;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's image loader that VesselBridgeManager.registerPlugin installs. */
@RunWith(RobolectricTestRunner.class)
public class HostImageImplTest {

    @Test
    public void installedLoaderLoadsABitmapAndReleasesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fresco is initialised first, with the same default pipeline config as the image bridge
        // test.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).a());
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/vessel_placeholder.png"));
        // Counts requests that reach the server; the handler runs on the server's own thread,
        // which is why the counter is atomic.
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            // getDeclaredField finds the field whatever its access, and setAccessible lets get
            // read it.
            Field held = io.flutter.view.r.class.getDeclaredField("loader");
            held.setAccessible(true);
            // The field is read from the object engine.m() returns on a freshly started DartEnd; a
            // null here fails the next check.
            AndroidImageLoader.b_2 loader = (AndroidImageLoader.b_2) held.get(DartEnd.start("image-loader").engine.m());
            assertNotNull(loader);

            // A zero height takes the width: the 4x4 image comes back shrunk to 2x2.
            Bitmap bitmap = load(loader, url);
            // Width 2 from a 4-pixel source confirms the loader scaled the image.
            assertEquals(2, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
            load(loader, url);
            // Still one request: the second load with the same URL and key did not reach the
            // server.
            assertEquals(1, hits.get());

            // Released, the next load fetches it again.
            loader.release("key");
            // The count rises to 2, so exactly one new request followed the release.
            load(loader, url);
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Loads with width 2, height 0 and the key "key", then waits up to 5 seconds for either
     * callback.
     */
    private static Bitmap load(AndroidImageLoader.b_2 loader, String url) throws InterruptedException {
        // Either callback sets out[0], which ends the wait; a failure stores a string other than
        // key, so the assertion below reports it.
        Object[] out = new Object[2];
        loader.load(url, 2, 0, 1f, new NativeLoadCallback() {
            @Override
            public void onLoadSuccess(String key, Bitmap bitmap) {
                out[0] = key;
                out[1] = bitmap;
            }

            @Override
            public void onLoadFail(String key) {
                out[0] = "failed " + key;
            }
        }, "key");
        // Polls every 10 ms and lets DartEnd run pending work between checks; if nothing arrives
        // within 5 seconds, out[0] stays null and the assertion fails.
        for (long end = System.currentTimeMillis() + 5000; out[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            DartEnd.idle();
        }
        assertEquals("key", out[0]);
        return (Bitmap) out[1];
    }
}
