package com.sw.edc.activities;

/**
 * Told the size of each loaded page.
 */
public interface ProgressCallback {
    void onPageLoaded(int dataSize);
}
