/*
 * onProgress gives the bytes done and the total, so progress is currentSize * 100 / totalSize.
 */
package com.lanlatec.gamejar.util;

/**
 * Progress of a hot update, as the updater reports it. Sizes are in bytes.
 */
public interface UpdateListener {

    void onStart();

    void onProgress(long currentSize, long totalSize);

    void onError();

    void onComplete();

    void onStop();
}
