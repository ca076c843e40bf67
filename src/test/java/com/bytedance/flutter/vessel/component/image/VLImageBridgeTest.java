/*
 * Exercises the image bridge's async calls through DartEnd, with Fresco initialised before each
 * test. fetchImage is pointed at a local HttpServer that serves the placeholder PNG, and its reply
 * names a cached file whose bytes must match the PNG. fetchDrawable and getScale read the same
 * placeholder as an app drawable. data unwraps a successful reply, and refused checks that a call
 * fails with an exact message.
 */
package com.bytedance.flutter.vessel.component.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.flutter.vessel.DartEnd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;

import f.d.f.d.ImagePipelineConfig;
import h.a.b.a.h_2;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image.fetchImage / fetchDrawable / getScale as Dart calls them on flutter/bd_vessel. */
@RunWith(RobolectricTestRunner.class)
public class VLImageBridgeTest {
    /**
     * Path relative to the module directory the tests run from; the same PNG is both served over
     * HTTP and read as a drawable.
     */
    private static final String PNG = "src/main/res/drawable-xhdpi/vessel_placeholder.png";
    /**
     * Only the fetchImage test starts a server, which is why tearDown checks for null.
     */
    private HttpServer server;
    private DartEnd dart;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Fresco is initialised with a pipeline config built from the application before the
        // bridge is started.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).a());
        dart = DartEnd.start("image-bridge");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server and frees its port at once.
        if (server != null) server.stop(0);
    }

    /**
     * Fails the test unless code is 1, then returns the data map; a reply that is not a map fails
     * with ClassCastException.
     */
    private static Map<?, ?> data(Object reply) {
        Map<?, ?> result = (Map<?, ?>) reply;
        assertEquals(1, result.get("code"));
        return (Map<?, ?>) result.get("data");
    }

    /**
     * fail throws AssertionError, which the catch does not take, so any answer from the call ends
     * the test as a failure.
     */
    private void refused(String method, String args, String message) {
        try {
            dart.callAsync(method, args);
            fail(method + " " + args + " answered");
        } catch (h_2 e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void fetchImageRepliesTheCachedFileOfTheServedImage() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get(PNG));
        // Port 0 lets the system pick a free port, which is read back to build the URL; a backlog
        // of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            // The content length is the exact byte count, so the client reads a fixed-length body.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";

        Map<?, ?> data = data(dart.callAsync("Image.fetchImage", "{\"url\":\"" + url + "\"}"));
        // The reply holds a file path, not the image bytes; reading that file must give the served
        // PNG byte for byte.
        assertArrayEquals(png, Files.readAllBytes(Paths.get((String) data.get("filePath"))));

        refused("Image.fetchImage", "{}", "url is null");
        // A URL without a scheme is refused with its own message, separate from the missing-URL
        // case.
        refused("Image.fetchImage", "{\"url\":\"a.png\"}", "image url has no schema!");
    }

    @Test
    public void fetchDrawableRepliesTheAppDrawableBytes() {
        byte[] raw = (byte[]) data(dart.callAsync("Image.fetchDrawable", "{\"drawableName\":\"vessel_placeholder\"}")).get("data");
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        // Decoding the returned bytes gives a width of 4, the same size the loader test states for
        // this file.
        assertEquals(4, bitmap.getWidth());

        // A missing drawableName is refused with the same url is null message as fetchImage.
        refused("Image.fetchDrawable", "{}", "url is null");
        refused("Image.fetchDrawable", "{\"drawableName\":\"no_such_drawable\"}",
                "drawableName: no_such_drawable's id is invalid!");
    }

    @Test
    public void getScaleIsTheDrawableDensityOver160() {
        // The placeholder is an xhdpi drawable: 320 / 160.
        assertEquals(2.0, data(dart.callAsync("Image.getScale", "{\"drawableName\":\"vessel_placeholder\"}")).get("scale"));
    }
}
