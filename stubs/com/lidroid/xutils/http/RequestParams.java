package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Replacement for xUtils 2's RequestParams (com.lidroid.xutils): the body fields of a form post. */
public class RequestParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        // A repeated name overwrites its earlier value here, whereas xUtils keeps every pair in a
        // list and sends both.
        bodyParams.put(name, value);
    }

    /** The fields as an application/x-www-form-urlencoded body; a null value is sent empty. */
    public String formBody() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : bodyParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
