/*
 * Checks JSON handling in both BridgeJson classes and in GsonUtils. Whole numbers parse to Long
 * and others to Double, also nested and through either class's Gson. A result serializes as code,
 * message and data, but toMap gives its numbers as Double. Byte arrays travel as Base64, and
 * org.json objects go out and back as plain JSON. The opt readers fall back to the default on a
 * missing or wrongly typed key.
 */
package com.bytedance.transbridgefluimpl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.transbridge.core.IBridgeResult;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeJsonTest {

    @Test
    public void readsWholeNumbersAsLongAndOthersAsDouble() {
        Map<String, Object> map = BridgeJson.fromJson("{\"a\":3,\"b\":2.5,\"c\":[1,{\"d\":3.0}],\"e\":\"x\",\"f\":true,\"g\":-2.5}",
                new com.bytedance.transbridge.utils.BridgeJson.MapTypeToken().getType());
        assertEquals(3L, map.get("a"));
        assertEquals(2.5, map.get("b"));
        assertEquals(-2.5, map.get("g"));
        // Negative values follow the same rule: -2.5 stays Double and -3 becomes Long.
        assertEquals(Arrays.asList(-2.5, -3L), BridgeJson.fromJson("[-2.5,-3]",
                new com.bytedance.transbridge.utils.BridgeJson.ListTypeToken().getType()));
        // The transbridge BridgeJson's own Gson gives the same types as the util fromJson.
        Map<String, Object> other = com.bytedance.transbridge.utils.BridgeJson.getGson().fromJson("{\"g\":-2.5}",
                new com.bytedance.transbridge.utils.BridgeJson.MapTypeToken().getType());
        assertEquals(-2.5, other.get("g"));
        // The rule holds inside nested lists and maps, and 3.0 counts as whole, so it comes back
        // as 3L.
        assertEquals(Arrays.asList(1L, Map.of("d", 3L)), map.get("c"));
        assertEquals("x", map.get("e"));
        assertEquals(true, map.get("f"));
        List<Object> list = com.bytedance.transbridge.utils.BridgeJson.getGson().fromJson("[7,0.5,-2.5]",
                new com.bytedance.transbridge.utils.BridgeJson.ListTypeToken().getType());
        assertEquals(Arrays.asList(7L, 0.5, -2.5), list);
    }

    @Test
    public void bindsAndWritesThroughAnnotatedFieldNames() {
        JsonObject data = (JsonObject) GsonUtils.fromJson("{\"k\":[1,2]}");
        IBridgeResult result = IBridgeResult.BridgeResultStub.createBridgeResult(1, "ok", data);
        assertEquals("{\"code\":1,\"message\":\"ok\",\"data\":{\"k\":[1,2]}}", result.toJson().toString());
        // toMap gives every number as Double: code 1 reads back as 1.0 and the list [1,2] as [1.0,
        // 2.0], unlike the Long results of fromJson.
        assertEquals(1.0, result.toMap().get("code"));
        assertEquals(Map.of("k", Arrays.asList(1.0, 2.0)), result.toMap().get("data"));
    }

    @Test
    public void bytesTravelAsBase64AndOrgJsonPassesThrough() throws Exception {
        // The bytes 1, 2, 3 encode as the Base64 string AQID, and decoding gives the same array
        // back.
        assertEquals("\"AQID\"", BridgeJson.toJson(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, BridgeJson.fromJson("\"AQID\"", byte[].class));
        // An org.json JSONObject is written as its own JSON text, and reading it back keeps the
        // nested object.
        assertEquals("{\"a\":{\"b\":1}}", BridgeJson.toJson(new JSONObject("{\"a\":{\"b\":1}}")));
        assertEquals(1, BridgeJson.fromJson("{\"a\":{\"b\":1}}", JSONObject.class).getJSONObject("a").getInt("b"));
    }

    @Test
    public void optReadersFallBackToDefaultAndNullChecks() {
        JsonObject obj = (JsonObject) GsonUtils.fromJson("{\"n\":5,\"s\":\"t\",\"nil\":null}");
        assertEquals(5, BridgeJson.optInt(obj, "n", -1));
        // optInt gives the default for a missing key and for a string value, and optString gives
        // it for a number value, so neither reader converts between strings and numbers.
        assertEquals(-1, BridgeJson.optInt(obj, "missing", -1));
        assertEquals(-1, BridgeJson.optInt(obj, "s", -1));
        assertEquals("t", BridgeJson.optString(obj, "s", "d"));
        assertEquals("d", BridgeJson.optString(obj, "n", "d"));
        assertEquals("d", BridgeJson.optString(obj, "missing", "d"));
        // isNull is true both for an absent key, where Gson's get returns null, and for an
        // explicit JSON null.
        assertTrue(GsonUtils.isNull(obj.get("missing")));
        assertTrue(GsonUtils.isNull(obj.get("nil")));
        assertFalse(GsonUtils.isNull(obj.get("n")));
    }
}
