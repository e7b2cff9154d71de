package com.urlhttp;

import java.io.File;

import okhttp3.MediaType;

/**
 * Replacement for the urlhttp client library (com.urlhttp, not served): a request body of one
 * content type, holding bytes or one named file. JsonBody, FormBody and MultipartBody build theirs
 * from parameters. Sending hands on to okhttp3.
 */
public class RequestBody {
    final String contentType;
    final byte[] bytes;
    final String fileName;
    final File file;

    RequestBody(String contentType, byte[] bytes, String fileName, File file) {
        this.contentType = contentType;
        this.bytes = bytes;
        this.fileName = fileName;
        this.file = file;
    }

    okhttp3.RequestBody toOkHttp() {
        MediaType type = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
        if (file != null) {
            return okhttp3.RequestBody.create(type, file);
        }
        return okhttp3.RequestBody.create(type, bytes != null ? bytes : new byte[0]);
    }

    public static class Builder {
        private String contentType;
        private byte[] bytes;
        private String fileName;
        private File file;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addParameter(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder addParameter(String fileName, File file) {
            this.fileName = fileName;
            this.file = file;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(contentType, bytes, fileName, file);
        }
    }
}
