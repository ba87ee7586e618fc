package com.sw.edc.activities;

/**
 * Progress callback; the range of the int is set by callers.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
