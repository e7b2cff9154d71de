/*
 * One shared Gson serializes objects, and getValue reads one top-level field through JsonParser.
 */
package com.torsatro.qcfx.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The value under key in a JSON object's text, as a string. */
    public static String getValue(String json, String key) {
        // Text that isn't a JSON object throws. A missing key makes get return null, which then
        // fails on getAsString.
        return JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }
}
