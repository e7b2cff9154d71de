package com.urlhttp.json;

import com.google.gson.Gson;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): parses JSON with Gson into
 * the type that the TypeReference names. Text that does not fit the type throws.
 */
public class JsonConverter {
    public static <T> T jsonToObject(String json, TypeReference<T> reference) {
        return new Gson().fromJson(json, reference.getType());
    }
}
