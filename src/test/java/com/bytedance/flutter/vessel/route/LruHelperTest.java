/*
 * Exercises LruHelper on a "pages" cache. It writes one entry from bytes and one from a stream,
 * reads them back both as a stream and through the file path, closes the cache, checks the entries
 * are still found, and then clears it.
 */
package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LruHelperTest {
    @Test
    public void writesReadsFindsAndClearsEntries() throws IOException {
        LruHelper lru = LruHelper.getIns(RuntimeEnvironment.getApplication());
        assertFalse(lru.containsKey("pages", "home"));
        // A key with no entry gives a null path.
        assertNull(lru.getCacheFilePath("pages", "home", false));
        lru.writeToCache("pages", "home", "hello".getBytes(StandardCharsets.UTF_8));
        lru.writeToCache("pages", "cart", new ByteArrayInputStream("world".getBytes(StandardCharsets.UTF_8)));

        assertTrue(lru.containsKey("pages", "home"));
        // Try-with-resources closes the returned stream once it has been read.
        try (InputStream in = lru.readCache("pages", "cart")) {
            assertEquals("world", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("hello", Files.readString(Paths.get(lru.getCacheFilePath("pages", "home", false))));

        // Closed and opened again, the journal still knows the entries.
        lru.closeCache("pages");
        // containsKey works after closeCache without any explicit reopen.
        assertTrue(lru.containsKey("pages", "cart"));
        lru.clearCache("pages");
        assertFalse(lru.containsKey("pages", "home"));
        // After clearing, reading a missing entry returns null rather than throwing.
        assertNull(lru.readCache("pages", "cart"));
    }
}
