/*
 * Holds one upload's target URL and result callback in public final fields that the constructor
 * sets once.
 */
package net.jalvovia.client;

import com.urlhttp.CallBack;

/**
 * Carries the target URL and result callback for one app.upload.FileUploadTask upload.
 */
public class UploadRequest implements app.upload.FileUploadTask.UploadListener {
    public final String url;
    public final CallBack callBack;

    public UploadRequest(HttpClient httpClient, String url, CallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }
}
