/*
 * Holds one lazily built Gson that every static helper uses, along with the adapters registered on
 * it. Those are map and list deserializers that return whole JSON numbers as Long, text-based
 * converters for org.json objects and arrays, and Base64 for byte arrays. Because toJson and
 * fromJson all go through getInstance, a Gson passed to setGson changes their behaviour
 * everywhere. The opt helpers read one key of a JsonObject and return the caller's default when
 * the key is absent or holds another JSON kind, without coercing between kinds.
 */
package com.bytedance.transbridgefluimpl.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJson {

    /**
     * Built on the first getInstance call and replaced by setGson.
     */
    private static Gson sGsonInstance;

    /**
     * Registered only for the exact type Map<String, Object>. Gson's default object handling reads
     * every number as Double, so an id of 7 would otherwise arrive as 7.0.
     */
    public static class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // The cast expects the root to be a JSON object, since read returns a List for an
            // array root.
            return (Map<String, Object>) read(json);
        }

        /**
         * Walks the tree recursively: arrays become ArrayList, objects become LinkedTreeMap, which
         * keeps the source key order, and primitives become Boolean, String, Long or Double.
         * JsonNull matches no branch and yields null, so {"a":null} maps "a" to null.
         */
        public Object read(JsonElement in) {
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<Object>();
                for (JsonElement jsonElement : in.getAsJsonArray()) {
                    list.add(read(jsonElement));
                }
                return list;

            } else if (in instanceof JsonObject) {
                Map<String, Object> map = new com.google.gson.internal.LinkedTreeMap<String, Object>();
                JsonObject object = in.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;

            } else if (in instanceof JsonPrimitive) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    // Example: 3.0 equals longValue 3, so Long 3 is returned. 2.5 and -2.5
                    // differ from 2 and -2, so Double 2.5 and -2.5 are returned.
                    Number n = prim.getAsNumber();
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
     * Does the same conversion as MapDeserializerDoubleAsIntFix, registered for List<Object>. For
     * example, [1, 2.5, "x", [4]] becomes [Long 1, Double 2.5, "x", [Long 4]].
     */
    public static class ListDeserializerDoubleAsIntFix implements JsonDeserializer<List> {

        @Override
        public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // The cast expects the root to be a JSON array.
            return (List) read(json);
        }

        public Object read(JsonElement in) {
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<Object>();
                for (JsonElement jsonElement : in.getAsJsonArray()) {
                    list.add(read(jsonElement));
                }
                return list;

            } else if (in instanceof JsonObject) {
                Map<String, Object> map = new com.google.gson.internal.LinkedTreeMap<String, Object>();
                JsonObject object = in.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;

            } else if (in instanceof JsonPrimitive) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    Number n = prim.getAsNumber();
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
     * Byte arrays travel as a single Base64 string with no line breaks (NO_WRAP), so deserialize
     * expects a string primitive.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }


    /**
     * Bridges org.json objects through their text. Deserialize reparses toString(), and serialize
     * parses src.toString() with a new JsonParser. Unparseable input is logged and becomes null, and null
     * in gives null out.
     */
    public static class JSONObjectAdapter implements JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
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
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            if (src != null) {
                return new JsonParser().parse(src.toString());
            }
            return null;
        }
    }

    /**
     * Works like JSONObjectAdapter, but for org.json arrays: conversion goes through the text
     * form, and a parse failure is printed and becomes null.
     */
    public static class JSONArrayAdapter implements JsonSerializer<JSONArray>, JsonDeserializer<JSONArray> {

        @Override
        public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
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
        public JsonElement serialize(JSONArray src, Type typeOfSrc, JsonSerializationContext context) {
            if (src != null) {
                return new JsonParser().parse(src.toString());
            }
            return null;
        }
    }

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock keeps two threads that both saw null from each building
     * an instance.
     */
    public static Gson getInstance() {
        if (sGsonInstance == null) {
            synchronized (BridgeJson.class) {
                if (sGsonInstance == null) {
                    GsonBuilder gb = new GsonBuilder();
                    // registerTypeAdapter matches only the exact type, so targets such as
                    // Map<String, String> or List<String> still use Gson's default handling.
                    gb.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                    }.getType(), new MapDeserializerDoubleAsIntFix());
                    gb.registerTypeAdapter(new TypeToken<List<Object>>() {
                    }.getType(), new ListDeserializerDoubleAsIntFix());
                    gb.registerTypeAdapter(JSONObject.class, new JSONObjectAdapter());
                    gb.registerTypeAdapter(JSONArray.class, new JSONArrayAdapter());
                    gb.registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
                    sGsonInstance = gb.create();
                }
            }
        }
        return sGsonInstance;
    }

    /**
     * A null argument is ignored, so the shared instance is never cleared. Any other Gson replaces
     * it for all later helper calls and carries only the adapters its caller registered.
     */
    public void setGson(Gson gson) {
        if (gson == null) return;
        sGsonInstance = gson;
    }

    public static String toJson(Object src) {
        return getInstance().toJson(src);
    }

    public static JsonElement toJsonElement(Object src) {
        return getInstance().toJsonTree(src);
    }

    /**
     * Primitives.wrap turns a primitive class into its wrapper so the cast can succeed. With
     * int.class, Gson returns an Integer, which Integer.class.cast accepts, whereas int.class.cast
     * would throw.
     */
    public static <T> T fromJson(JsonElement json, Class<T> classType) {
        Object object = getInstance().fromJson(json, (Type) classType);
        return Primitives.wrap(classType).cast(object);
    }

    /**
     * Uses the same wrapping as the JsonElement overload, but parses from text.
     */
    public static <T> T fromJson(String json, Class<T> classType) {
        Object object = getInstance().fromJson(json, (Type) classType);
        return Primitives.wrap(classType).cast(object);
    }

    /**
     * Generic targets, such as a TypeToken for Map<String, Object>, take this overload, which
     * sends them through MapDeserializerDoubleAsIntFix.
     */
    public static <T> T fromJson(String json, Type type) {
        return getInstance().fromJson(json, type);
    }

    /**
     * isEmpty is true for any JsonNull instance, but isNull only for the shared JsonNull.INSTANCE, so
     * another JsonNull instance passes isEmpty and fails isNull.
     */
    public static boolean isEmpty(JsonElement element) {
        return element == null || element instanceof JsonNull;
    }

    public static boolean isNull(JsonElement element) {
        return element == null || element == JsonNull.INSTANCE;
    }

    /**
     * Returns null both when the key is absent and when it holds another kind, JSON null included,
     * so callers cannot tell these cases apart.
     */
    public static JsonObject optJsonObject(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null) return null;
        if (!(element instanceof JsonObject)) return null;
        return element.getAsJsonObject();
    }

    /**
     * JSON null is a JsonNull, not a JsonPrimitive, so a key holding null gives null here, and the
     * typed helpers below return their defaults.
     */
    public static JsonPrimitive optJsonPrimitive(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null) return null;
        if (!(element instanceof JsonPrimitive)) return null;
        return element.getAsJsonPrimitive();
    }

    public static JsonArray optJsonArray(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null) return null;
        if (!(element instanceof JsonArray)) return null;
        return element.getAsJsonArray();
    }

    /**
     * Kinds are not coerced: for {"a":5}, optString(obj, "a", "x") returns "x" because 5 is a
     * number.
     */
    public static String optString(JsonObject obj, String key, String defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isString()) return defVal;
        return jsonPrimitive.getAsString();
    }

    /**
     * Every number is read as double, including integers, so {"n":3} gives 3.0.
     */
    public static double optDouble(JsonObject obj, String key, double defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isNumber()) return defVal;
        return jsonPrimitive.getAsDouble();
    }

    public static float optFloat(JsonObject obj, String key, float defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isNumber()) return defVal;
        return jsonPrimitive.getAsFloat();
    }

    /**
     * getAsInt truncates fractions, so {"n":2.7} gives 2. A string "3" is not a number here and
     * gives defVal.
     */
    public static int optInt(JsonObject obj, String key, int defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isNumber()) return defVal;
        return jsonPrimitive.getAsInt();
    }

    /**
     * The default is boxed, so a caller can pass null to detect a missing or non-numeric value.
     */
    public static Long optLong(JsonObject obj, String key, Long defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isNumber()) return defVal;
        return jsonPrimitive.getAsLong();
    }

    /**
     * Only JSON true and false count; a string "true" falls back to defVal.
     */
    public static Boolean optBoolean(JsonObject obj, String key, Boolean defVal) {
        JsonPrimitive jsonPrimitive = optJsonPrimitive(obj, key);
        if (jsonPrimitive == null) return defVal;
        if (!jsonPrimitive.isBoolean()) return defVal;
        return jsonPrimitive.getAsBoolean();
    }

}
