package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;

public class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for an empty text; malformed JSON throws, and the callers catch it.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
