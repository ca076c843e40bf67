package com.bytedance.flutter.vessel.utils;

import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.google.gson.internal.A;

import f.e.c.B;
import f.e.c.q;
import f.e.c.w;
import f.e.c.y;
import f.e.c.z;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GsonUtils {
    public static q gson = BridgeJson.getInstance();

    private GsonUtils() throws IllegalAccessException {
        throw new IllegalAccessException("illegal access constructor");
    }

    /**
     * Null input yields JsonNull instead of an exception, so callers can test the result with
     * isNull.
     */
    public static w fromJson(String json) {
        if (json == null) {
            return y.INSTANCE;
        } else {
            B reader = new B();
            return reader.parse(json);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Object object = gson.fromJson(json, (Type) classOfT);
        // Primitives.wrap maps int.class to Integer.class, so the cast succeeds for primitive
        // targets where Class.cast on the primitive class would throw.
        return A.a(classOfT).cast(object);
    }

    public static <T> T fromJson(w json, Class<T> classOfT) {
        Object object = gson.fromJson(json, (Type) classOfT);
        return A.a(classOfT).cast(object);
    }

    public static <T> T fromJson(w json, Type type) {
        T object = gson.fromJson(json, type);
        return object;
    }

    public static <K, V> Map<K, V> fromJsonToMap(w json) {
        return (Map)fromJson(json, (Class)Map.class);
    }

    /**
     * Converts a q member to org.json by re-parsing its text. A missing or null member, or text
     * that fails to parse, returns defJsonObject.
     */
    public static JSONObject getJSONObject(z json, String memberName, JSONObject defJsonObject) {
        w jsonElement = json.get(memberName);
        JSONObject jsonObject = null;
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

        return (JSONObject)jsonObject;
    }

    public static String getString(z json, String memberName, String defString) {
        w jsonElement = json.get(memberName);
        String str = null;
        // getAsString throws when the member is a JSON object or array. Only null or missing
        // members fall back to defString.
        if (isNotNull(jsonElement)) {
            str = jsonElement.getAsString();
        }

        if (str == null) {
            str = defString;
        }

        return (String)str;
    }

    public static boolean isNotNull(w jsonElement) {
        return !isNull(jsonElement);
    }

    /**
     * Treats both a Java null (absent member) and an explicit JSON null as null.
     */
    public static boolean isNull(w jsonElement) {
        return jsonElement == null || jsonElement == y.INSTANCE;
    }

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public static <T> w toJsonElement(T object) {
        return gson.toJsonTree(object);
    }
}
