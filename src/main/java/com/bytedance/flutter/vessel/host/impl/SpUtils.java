/*
 * put, get, remove and clear all open the same private SharedPreferences file through sp and write
 * with apply. Writes therefore reach the disk in the background, but the next get sees them at
 * once.
 */
package com.bytedance.flutter.vessel.host.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.flutter.vessel.utils.GsonUtils;

import com.google.gson.JsonElement;

/**
 * Key-value storage for DefaultStorageImpl in one SharedPreferences file. A value of type "string"
 * is kept as its text, any other as its JSON text. Reading converts by the type asked for:
 * "string" gives the text, "int" a Long, "double" a Double, "bool" a Boolean, any other type the
 * JSON element itself.
 */
public final class SpUtils {
    private static final String SP_NAME = "vessel_storage";
    private static final String TYPE_STRING = "string";

    private SpUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String type, JsonElement value) {
        // For "string", getAsString drops the JSON quotes, so "hi" is stored as hi. Any other type
        // stores the JSON text, e.g. 5 as 5 and {"a":1} as {"a":1}. A JSON object or array stored
        // with type "string" makes getAsString throw.
        String text = TYPE_STRING.equals(type) ? value.getAsString() : String.valueOf(value);
        sp(context).edit().putString(key, text).apply();
    }

    /**
     * Returns defValue when nothing is stored under key.
     */
    public static Object get(Context context, String key, String type, Object defValue) {
        String text = sp(context).getString(key, null);
        if (text == null) {
            return defValue;
        }
        if (TYPE_STRING.equals(type)) {
            return text;
        }
        JsonElement json = GsonUtils.fromJson(text);
        // A null type maps to the empty label, because switching on a null String would throw; it
        // then falls to default.
        switch (type == null ? "" : type) {
            case "int":
                // A stored 5 reads back as 5L, while a stored 2.7 goes through getAsLong and is
                // truncated to 2.
                return json.getAsLong();
            case "double":
                // getAsJsonPrimitive throws when the stored text is an object or array, and the
                // caller sees that as a throw from get.
                return json.getAsJsonPrimitive().getAsNumber().doubleValue();
            case "bool":
                return json.getAsBoolean();
            default:
                return json;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
