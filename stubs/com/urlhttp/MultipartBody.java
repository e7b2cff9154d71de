package com.urlhttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): a multipart/form-data body of
 * text fields and file parts, in the order they were added.
 */
public class MultipartBody extends RequestBody {
    private final List<Object[]> parts;

    MultipartBody(List<Object[]> parts) {
        super("multipart/form-data", null, null, null);
        this.parts = parts;
    }

    @Override
    okhttp3.RequestBody toOkHttp() {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (Object[] part : parts) {
            String name = (String) part[0];
            if (part[1] instanceof RequestBody) {
                RequestBody body = (RequestBody) part[1];
                builder.addFormDataPart(name, body.fileName != null ? body.fileName : name, body.toOkHttp());
            } else {
                builder.addFormDataPart(name, String.valueOf(part[1]));
            }
        }
        return builder.build();
    }

    public static class Builder {
        private final List<Object[]> parts = new ArrayList<>();

        /** A RequestBody value is a file part; any other value is a text field. */
        public Builder addFormDataPart(String name, Object value) {
            parts.add(new Object[]{name, value});
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(parts);
        }
    }
}
