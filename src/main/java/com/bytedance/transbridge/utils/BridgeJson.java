/*
 * Builds one shared Gson instance, lazily on the first getGson call, and configures it for three
 * jobs. It reads JSON into plain maps and lists, turning whole numbers into Long instead of
 * Double. It converts org.json JSONObject and JSONArray to and from Gson's tree by going through
 * their text form. It writes byte arrays as Base64 strings without line breaks. The nested
 * adapters are wired in by getGson, and the two token classes supply the exact generic Map<String,
 * Object> and List<Object> types that the number-keeping readers are registered under.
 */
package com.bytedance.transbridge.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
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
     * Null until the first getGson call builds it; every later call returns the same object.
     */
    private static Gson gsonInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static Gson getGson() {
        if (gsonInstance == null) {
            synchronized (BridgeJson.class) {
                if (gsonInstance == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // registerTypeAdapter matches the exact type, so this reader applies to
                    // Map<String, Object> only, not to raw Map or other generic Map declarations;
                    // the same holds for the List adapter below.
                    builder.registerTypeAdapter(new MapTypeToken().getType(), new MapDeserializerDoubleAsIntFix());
                    builder.registerTypeAdapter(new ListTypeToken().getType(), new ListDeserializerDoubleAsIntFix());

                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectAdapter());
                    builder.registerTypeAdapter(JSONArray.class, new JSONArrayAdapter());

                    builder.registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());

                    gsonInstance = builder.create();
                }
            }
        }

        return gsonInstance;
    }

    /**
     * Subclassing TypeToken captures the full generic type, so getType() returns Map<String,
     * Object> rather than the erased Map.
     */
    public static class MapTypeToken extends TypeToken<Map<String, Object>> {
    }

    public static class ListTypeToken extends TypeToken<List<Object>> {
    }

    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // NO_WRAP is used on both sides, so the encoded string has no line breaks and decodes
            // back to the same bytes.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    // 修复JSON转Map时将变成double的问题
    public static class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The top-level element is expected to be a JSON object, since read returns a List for
            // an array and a plain value for a primitive.
            return (Map<String, Object>) read(json);
        }
        /**
         * Recursively converts the tree: arrays become ArrayList, objects become LinkedTreeMap,
         * which keeps key order, and strings and booleans pass through. JSON null, or any element
         * none of the branches handle, becomes null.
         */
        public Object read(JsonElement in) {
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                for (JsonElement element : in.getAsJsonArray()){
                    list.add(read(element));
                }
                return list;
            } else if (in instanceof JsonObject) {
                Map<String, Object> map = new com.google.gson.internal.LinkedTreeMap<>();
                for (Map.Entry<String,JsonElement> e : in.getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), read(e.getValue()));
                }
                return map;
            }
            else if (in instanceof JsonPrimitive) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    Number num = prim.getAsNumber();
                    // A number whose double and long values match is returned as Long, so 3 and
                    // 3.0 both give 3L, while 2.5 has long value 2, fails the test and stays the
                    // Double 2.5.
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
     * Same conversion as the map reader, registered for List<Object> so that a top-level JSON
     * array keeps whole numbers as Long.
     */
    public static class ListDeserializerDoubleAsIntFix implements JsonDeserializer<List> {
        @Override
        public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return (List) read(json);
        }
        public Object read(JsonElement in) {
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                for (JsonElement element : in.getAsJsonArray()){
                    list.add(read(element));
                }
                return list;
            } else if (in instanceof JsonObject) {
                Map<String, Object> map = new com.google.gson.internal.LinkedTreeMap<>();
                for (Map.Entry<String,JsonElement> e : in.getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), read(e.getValue()));
                }
                return map;
            }
            else if (in instanceof JsonPrimitive) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    Number num = prim.getAsNumber();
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
    public static class JSONArrayAdapter implements JsonSerializer<JSONArray>, JsonDeserializer<JSONArray> {
        @Override
        public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json != null) {
                try {
                    // Re-parses the element's JSON text with org.json; a parse failure is printed
                    // and gives null instead of throwing.
                    return new JSONArray(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(JSONArray array, Type typeOfSrc, JsonSerializationContext context) {
            if (array != null) {
                // Parses the array's JSON text back into a Gson tree, so the output matches what
                // org.json would print; a null array gives null.
                return new JsonParser().parse(array.toString());
            }
            return null;
        }
    }

    //* JSONObject适配
    public static class JSONObjectAdapter implements JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json != null) {
                try {
                    // Same text round trip as the array adapter, including null on a parse
                    // failure.
                    return new JSONObject(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(JSONObject object, Type typeOfSrc, JsonSerializationContext context) {
            if (object != null) {
                return new JsonParser().parse(object.toString());
            }
            return null;
        }
    }
}
