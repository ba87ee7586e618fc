package com.sw.edc.activities;

/**
 * Receives the id the server gave a posted comment.
 */
public interface ErrorCallback {
    void onCommentPosted(String commentId);
}
