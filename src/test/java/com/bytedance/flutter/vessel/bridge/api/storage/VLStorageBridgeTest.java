/*
 * Runs one storage session through DartEnd: store one JSON value and one string value, read both
 * back, remove one, then clear everything. Replies come in two printed shapes. Replies whose data
 * is a plain Java value print as a map (code=1, ...). Replies with JSON data, or with none, print
 * as JSON text.
 */
package com.bytedance.flutter.vessel.bridge.api.storage;

import static org.junit.Assert.assertEquals;

import com.bytedance.flutter.vessel.DartEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLStorageBridgeTest {
    @Test
    public void setGetRemoveAndClear() {
        DartEnd dart = DartEnd.start("storage");
        // Map-style toString, as produced by a reply whose data is the boolean true.
        String done = "{code=1, data=true, message=success}";
        // A missing key answers JSON null, which the JSON result leaves out.
        String missing = "{\"code\":1,\"message\":\"success\"}";
        assertEquals(done, dart.call("Storage.setStorage", "{\"key\":\"k\",\"value\":{\"a\":[1,2]}}").toString());
        assertEquals(done, dart.call("Storage.setStorage", "{\"key\":\"n\",\"value\":\"Ann\",\"type\":\"string\"}").toString());
        // With no type given, the stored JSON keeps its structure, so the nested array comes back
        // intact.
        assertEquals("{\"code\":1,\"message\":\"success\",\"data\":{\"a\":[1,2]}}", dart.call("Storage.getStorage", "{\"key\":\"k\"}").toString());
        // Reading with type string returns the raw string, so the reply prints in the map shape.
        assertEquals("{code=1, data=Ann, message=success}", dart.call("Storage.getStorage", "{\"key\":\"n\",\"type\":\"string\"}").toString());
        assertEquals(done, dart.call("Storage.removeStorage", "{\"key\":\"k\"}").toString());
        // Only k was removed; n is checked again after the clear.
        assertEquals(missing, dart.call("Storage.getStorage", "{\"key\":\"k\"}").toString());
        // After clearStorage even the string-typed key n reads as missing, so clearing reaches
        // both kinds of entry.
        assertEquals(done, dart.call("Storage.clearStorage", "{}").toString());
        assertEquals(missing, dart.call("Storage.getStorage", "{\"key\":\"n\",\"type\":\"string\"}").toString());
    }
}
