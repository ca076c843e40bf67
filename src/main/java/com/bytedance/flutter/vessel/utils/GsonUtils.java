/*
 * Wraps a shared Gson instance from BridgeJson with helpers for parsing, serializing and reading
 * members of a JsonObject with defaults. isNull treats a Java null and JsonNull.INSTANCE alike,
 * and the member readers check it before converting.
 */
package com.bytedance.flutter.vessel.utils;

import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GsonUtils {
    /**
     * This field is public and mutable. Every helper reads it at call time, so replacing it
     * changes all of them.
     */
    public static Gson gson = BridgeJson.getInstance();

    /**
     * Throwing here stops the class from being instantiated, even by reflection.
     */
    private GsonUtils() throws IllegalAccessException {
        throw new IllegalAccessException("illegal access constructor");
    }

    /**
     * A null input gives JsonNull.INSTANCE rather than null, so callers can keep calling methods
     * on the result.
     */
    public static JsonElement fromJson(String json) {
        if (json == null) {
            return JsonNull.INSTANCE;
        } else {
            JsonParser reader = new JsonParser();
            return reader.parse(json);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Object object = gson.fromJson(json, (Type) classOfT);
        // Primitives.wrap lets callers pass a primitive class. For int.class Gson returns an
        // Integer, and casting through Integer.class succeeds where int.class.cast would throw.
        return Primitives.wrap(classOfT).cast(object);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        Object object = gson.fromJson(json, (Type) classOfT);
        return Primitives.wrap(classOfT).cast(object);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <K, V> Map<K, V> fromJsonToMap(JsonElement json) {
        // The raw Map.class leaves the key and value types to Gson's default map handling, so the
        // generic types are unchecked.
        return fromJson(json, Map.class);
    }

    public static JSONObject getJSONObject(JsonObject json, String memberName, JSONObject defJsonObject) {
        JsonElement jsonElement = json.get(memberName);
        JSONObject jsonObject = null;
        // The element is serialized and reparsed as org.json. A missing, JSON-null or unparsable
        // member yields defJsonObject.
        if (isNotNull(jsonElement)) {
            try {
                jsonObject = new JSONObject(jsonElement.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject == null) {
            jsonObject = defJsonObject;
        }

        return jsonObject;
    }

    public static String getString(JsonObject json, String memberName, String defString) {
        JsonElement jsonElement = json.get(memberName);
        String str = null;
        // A missing or JSON-null member skips the conversion and yields defString.
        if (isNotNull(jsonElement)) {
            str = jsonElement.getAsString();
        }

        if (str == null) {
            str = defString;
        }

        return str;
    }

    public static boolean isNotNull(JsonElement jsonElement) {
        return !isNull(jsonElement);
    }

    public static boolean isNull(JsonElement jsonElement) {
        return jsonElement == null || jsonElement == JsonNull.INSTANCE;
    }

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public static <T> JsonElement toJsonElement(T object) {
        return gson.toJsonTree(object);
    }
}
