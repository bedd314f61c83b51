package com.lorvenor.socket.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON over Gson.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object the text describes, or null for null text or text that is no such JSON.
     */
    public static <T> T fromJsonString(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Gson gives null for empty text as well.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            // Malformed or mistyped JSON becomes null; other runtime exceptions still escape.
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * As toJsonString, but "" for null.
     */
    public static String optToJsonString(Object object) {
        // For null this gives "", where toJsonString gives "null".
        return object == null ? "" : toJsonString(object);
    }
}
