/*
 * Contract for posting a comment; onPosted receives the new comment's id.
 */
package com.sw.edc.api;

public interface CommentPostApi {
    interface CommentPostCallback {
        void onPosted(String id);

        void onNoNetwork();
    }

    void postComment(CommentPostCallback callback, String edcId, String content, String atViewpointId);
}
