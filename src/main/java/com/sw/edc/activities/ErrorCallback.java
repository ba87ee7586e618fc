package com.sw.edc.activities;

/**
 * Receives an error as a single string.
 */
public interface ErrorCallback {
    void onError(String str);
}
