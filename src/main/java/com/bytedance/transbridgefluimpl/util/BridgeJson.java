package com.bytedance.transbridgefluimpl.util;

import android.util.Base64;

import com.google.gson.internal.A;

import f.e.c.B;
import f.e.c.C;
import f.e.c.D;
import f.e.c.E;
import f.e.c.b.a_2;
import f.e.c.q;
import f.e.c.r;
import f.e.c.t;
import f.e.c.u;
import f.e.c.v;
import f.e.c.w;
import f.e.c.y;
import f.e.c.z;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers around one lazily built shared instance.
 */
public class BridgeJson {

    private static q sGsonInstance;

    /**
     * Turns a parsed tree into plain Java values: lists for arrays, maps for objects, and Boolean,
     * String, Long or Double for primitives.
     */
    public static class MapDeserializerDoubleAsIntFix implements v<Map<String, Object>> {

        @Override
        public Map<String, Object> deserialize(w json, Type typeOfT, u context)
                throws f.e.c.A {
            return (Map<String, Object>) read(json);
        }

        /**
         * Recurses into arrays and objects, so nested numbers get the same whole-number handling.
         * Anything not matched below reads as null.
         */
        public Object read(w in) {
            if (in.i()) {
                List<Object> list = new ArrayList<Object>();
                for (w jsonElement : in.d()) {
                    list.add(read(jsonElement));
                }
                return list;

            } else if (in instanceof z) {
                Map<String, Object> map = new com.google.gson.internal.w<String, Object>();
                z object = in.e();
                for (Map.Entry<String, w> entry : object.l()) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;

            } else if (in instanceof C) {
                C prim = in.f();
                if (prim.n()) {
                    return prim.a();
                } else if (prim.p()) {
                    return prim.h();
                } else if (prim.o()) {
                    // Example: 3.0 equals longValue 3, so Long 3 is returned. 2.5 and -2.5
                    // differ from 2 and -2, so Double 2.5 and -2.5 are returned.
                    Number n = prim.m();
                    // whole numbers come back as Long instead of Double
                    if (n.doubleValue() == n.longValue())
                        return n.longValue();
                    else {
                        return n.doubleValue();
                    }
                }
            }
            return null;
        }
    }


    /**
     * Same conversion as MapDeserializerDoubleAsIntFix, registered for List<Object> so top-level
     * arrays decode the same way.
     */
    public static class ListDeserializerDoubleAsIntFix implements v<List> {

        @Override
        public List deserialize(w json, Type typeOfT, u context)
                throws f.e.c.A {
            return (List) read(json);
        }

        public Object read(w in) {
            if (in.i()) {
                List<Object> list = new ArrayList<Object>();
                for (w jsonElement : in.d()) {
                    list.add(read(jsonElement));
                }
                return list;

            } else if (in instanceof z) {
                Map<String, Object> map = new com.google.gson.internal.w<String, Object>();
                z object = in.e();
                for (Map.Entry<String, w> entry : object.l()) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;

            } else if (in instanceof C) {
                C prim = in.f();
                if (prim.n()) {
                    return prim.a();
                } else if (prim.p()) {
                    return prim.h();
                } else if (prim.o()) {
                    Number n = prim.m();
                    // whole numbers come back as Long instead of Double
                    if (n.doubleValue() == n.longValue())
                        return n.longValue();
                    else {
                        return n.doubleValue();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Maps byte[] to a Base64 string and back. Both directions use NO_WRAP, so the output has no
     * line breaks and round-trips.
     */
    private static class ByteArrayToBase64TypeAdapter implements E<byte[]>, v<byte[]> {

        public byte[] deserialize(w json, Type typeOfT, u context) throws f.e.c.A {
            return Base64.decode(json.h(), Base64.NO_WRAP);
        }

        public w serialize(byte[] src, Type typeOfSrc, D context) {
            return new C(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }


    /**
     * Bridges org.json objects through their text. Deserialize reparses toString(), and serialize
     * parses src.toString() with a new B. Unparseable input is logged and becomes null, and null
     * in gives null out.
     */
    public static class JSONObjectAdapter implements E<JSONObject>, v<JSONObject> {

        @Override
        public JSONObject deserialize(w json, Type typeOfT, u context) throws f.e.c.A {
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
        public w serialize(JSONObject src, Type typeOfSrc, D context) {
            if (src != null) {
                return new B().a(src.toString());
            }
            return null;
        }
    }

    /**
     * Same text round trip as JSONObjectAdapter, for JSONArray.
     */
    public static class JSONArrayAdapter implements E<JSONArray>, v<JSONArray> {

        @Override
        public JSONArray deserialize(w json, Type typeOfT, u context) throws f.e.c.A {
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
        public w serialize(JSONArray src, Type typeOfSrc, D context) {
            if (src != null) {
                return new B().a(src.toString());
            }
            return null;
        }
    }

    /**
     * Built once under the class lock. The second null check stops two threads that both saw null
     * from each building an instance.
     */
    public static q getInstance() {
        if (sGsonInstance == null) {
            synchronized (BridgeJson.class) {
                if (sGsonInstance == null) {
                    r gb = new r();
                    gb.a(new a_2<Map<String, Object>>() {
                    }.getType(), new MapDeserializerDoubleAsIntFix());
                    gb.a(new a_2<List<Object>>() {
                    }.getType(), new ListDeserializerDoubleAsIntFix());
                    gb.a((Type) JSONObject.class, (Object) new JSONObjectAdapter());
                    gb.a((Type) JSONArray.class, (Object) new JSONArrayAdapter());
                    gb.a(byte[].class, new ByteArrayToBase64TypeAdapter());
                    sGsonInstance = gb.a();
                }
            }
        }
        return sGsonInstance;
    }

    /**
     * A null argument is ignored. Otherwise it replaces the shared instance for every later static
     * call, including one already built by getInstance.
     */
    public void setGson(q gson) {
        if (gson == null) return;
        sGsonInstance = gson;
    }

    public static String toJson(Object src) {
        return getInstance().a(src);
    }

    public static w toJsonElement(Object src) {
        return getInstance().b(src);
    }

    public static <T> T fromJson(w json, Class<T> classType) {
        Object object = getInstance().a(json, (Type) classType);
        return A.a(classType).cast(object);
    }

    public static <T> T fromJson(String json, Class<T> classType) {
        Object object = getInstance().a(json, (Type) classType);
        return A.a(classType).cast(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return getInstance().a(json, type);
    }

    /**
     * isEmpty is true for any y instance, but isNull only for the shared y.a, so another y
     * instance passes isEmpty and fails isNull.
     */
    public static boolean isEmpty(w element) {
        return element == null || element instanceof y;
    }

    public static boolean isNull(w element) {
        return element == null || element == y.a;
    }

    /**
     * Returns null both when the key is absent and when the value is of another kind, so callers
     * cannot tell these apart.
     */
    public static z optJsonObject(z obj, String key) {
        w element = obj.a(key);
        if (element == null) return null;
        if (!(element instanceof z)) return null;
        return element.e();
    }

    public static C optJsonPrimitive(z obj, String key) {
        w element = obj.a(key);
        if (element == null) return null;
        if (!(element instanceof C)) return null;
        return element.f();
    }

    public static t optJsonArray(z obj, String key) {
        w element = obj.a(key);
        if (element == null) return null;
        if (!(element instanceof t)) return null;
        return element.d();
    }

    /**
     * The opt readers return defVal when the key is absent, when the value is not a primitive, or
     * when its kind check (p, o or n) fails.
     */
    public static String optString(z obj, String key, String defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.p()) return defVal;
        return jsonPrimitive.h();
    }

    public static double optDouble(z obj, String key, double defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.o()) return defVal;
        return jsonPrimitive.l();
    }

    public static float optFloat(z obj, String key, float defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.o()) return defVal;
        return jsonPrimitive.b();
    }

    public static int optInt(z obj, String key, int defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.o()) return defVal;
        return jsonPrimitive.c();
    }

    /**
     * The return is boxed, so a null defVal makes null a possible result.
     */
    public static Long optLong(z obj, String key, Long defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.o()) return defVal;
        return jsonPrimitive.g();
    }

    public static Boolean optBoolean(z obj, String key, Boolean defVal) {
        C jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.n()) return defVal;
        return jsonPrimitive.a();
    }

}
