package com.bytedance.transbridge.utils;

import android.util.Base64;

import f.e.c.A;
import f.e.c.B;
import f.e.c.C;
import f.e.c.D;
import f.e.c.E;
import f.e.c.q;
import f.e.c.r;
import f.e.c.u;
import f.e.c.v;
import f.e.c.w;
import f.e.c.z;
import f.e.c.b.a_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJson {

    private static q gsonInstance;

    /**
     * Built once on first use under the class lock. Every caller shares this instance and its
     * adapters, so a change here affects all bridge JSON.
     */
    public static q getGson() {
        if (gsonInstance == null) {
            synchronized (BridgeJson.class) {
                if (gsonInstance == null) {
                    r builder = new r();
                    // Map and List targets go through the recursive readers below, so whole
                    // numbers come back as Long instead of Double.
                    builder.a(new MapTypeToken().getType(), new MapDeserializerDoubleAsIntFix());
                    builder.a(new ListTypeToken().getType(), new ListDeserializerDoubleAsIntFix());

                    builder.a((Type) JSONObject.class, (Object) new JSONObjectAdapter());
                    builder.a((Type) JSONArray.class, (Object) new JSONArrayAdapter());

                    // A byte[] travels as one Base64 string, not as an array of numbers.
                    builder.a(byte[].class, new ByteArrayToBase64TypeAdapter());

                    gsonInstance = builder.a();
                }
            }
        }

        return gsonInstance;
    }

    public static class MapTypeToken extends a_2<Map<String, Object>> {
    }

    public static class ListTypeToken extends a_2<List<Object>> {
    }

    private static class ByteArrayToBase64TypeAdapter implements E<byte[]>, v<byte[]> {
        public byte[] deserialize(w json, Type typeOfT, u context) throws A {
            // Both directions use NO_WRAP, so the encoded string has no line breaks and
            // round-trips through this adapter.
            return Base64.decode(json.h(), Base64.NO_WRAP);
        }

        public w serialize(byte[] src, Type typeOfSrc, D context) {
            return new C(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    // 修复JSON转Map时将变成double的问题
    public static class MapDeserializerDoubleAsIntFix implements v<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(w json, Type typeOfT, u context) throws A {
            return (Map<String, Object>) read(json);
        }
        /**
         * Walks the tree recursively. Arrays become ArrayList and objects become maps with the
         * input's keys. An element matching no branch yields null.
         */
        public Object read(w in) {
            if (in.i()) {
                List<Object> list = new ArrayList<>();
                for (w element : in.d()){
                    list.add(read(element));
                }
                return list;
            } else if (in instanceof z) {
                Map<String, Object> map = new com.google.gson.internal.w<>();
                for (Map.Entry<String,w> e : in.e().l()) {
                    map.put(e.getKey(), read(e.getValue()));
                }
                return map;
            }
            else if (in instanceof C) {
                C prim = in.f();
                if (prim.n()) {
                    return prim.a();
                } else if (prim.p()) {
                    return prim.h();
                } else if (prim.o()) {
                    Number num = prim.m();
                    // Whole-valued numbers become Long and the rest stay Double: 3.0 gives 3L, 2.5
                    // gives 2.5.
                    if (num.doubleValue() == num.longValue())
                        return num.longValue();
                    else {
                        return num.doubleValue();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Same reader as the Map version, so a top-level List target gets the same number handling. A
     * change to one reader must be made in both.
     */
    public static class ListDeserializerDoubleAsIntFix implements v<List> {
        @Override
        public List deserialize(w json, Type typeOfT, u context) throws A {
            return (List) read(json);
        }
        public Object read(w in) {
            if (in.i()) {
                List<Object> list = new ArrayList<>();
                for (w element : in.d()){
                    list.add(read(element));
                }
                return list;
            } else if (in instanceof z) {
                Map<String, Object> map = new com.google.gson.internal.w<>();
                for (Map.Entry<String,w> e : in.e().l()) {
                    map.put(e.getKey(), read(e.getValue()));
                }
                return map;
            }
            else if (in instanceof C) {
                C prim = in.f();
                if (prim.n()) {
                    return prim.a();
                } else if (prim.p()) {
                    return prim.h();
                } else if (prim.o()) {
                    Number num = prim.m();
                    if (num.doubleValue() == num.longValue())
                        return num.longValue();
                    else {
                        return num.doubleValue();
                    }
                }
            }
            return null;
        }
    }

    //* JSONArray适配
    public static class JSONArrayAdapter implements E<JSONArray>, v<JSONArray> {
        @Override
        public JSONArray deserialize(w json, Type typeOfT, u context) throws A {
            // Parses the element's text. Malformed text is printed and null is returned instead of
            // throwing.
            if (json != null) {
                try {
                    return new JSONArray(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public w serialize(JSONArray array, Type typeOfSrc, D context) {
            // A null array serializes to null.
            if (array != null) {
                return new B().a(array.toString());
            }
            return null;
        }
    }

    //* JSONObject适配
    public static class JSONObjectAdapter implements E<JSONObject>, v<JSONObject> {
        @Override
        public JSONObject deserialize(w json, Type typeOfT, u context) throws A {
            // Same contract as JSONArrayAdapter: text that won't parse is printed and yields null.
            if (json != null) {
                try {
                    return new JSONObject(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public w serialize(JSONObject object, Type typeOfSrc, D context) {
            if (object != null) {
                return new B().a(object.toString());
            }
            return null;
        }
    }
}
