package com.urlhttp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): the parameters URL-encoded
 * as a form (application/x-www-form-urlencoded).
 */
public class FormBody extends RequestBody {
    FormBody(String form) {
        super("application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), null, null);
    }

    public static class Builder {
        private final StringBuilder form = new StringBuilder();

        public Builder addParameter(Map<String, Object> params) {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
                }
            }
            return this;
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public FormBody build() {
            return new FormBody(form.toString());
        }
    }
}
