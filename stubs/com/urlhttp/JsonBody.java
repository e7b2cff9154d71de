package com.urlhttp;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): the parameters as one JSON
 * object (application/json).
 */
public class JsonBody extends RequestBody {
    JsonBody(String json) {
        super("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null, null);
    }

    public static class Builder {
        private final Map<String, Object> params = new HashMap<>();

        public Builder addParameter(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public JsonBody build() {
            return new JsonBody(new JSONObject(params).toString());
        }
    }
}
