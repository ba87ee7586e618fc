package com.sw.edc.api;

import java.util.List;

import com.sw.edc.model.data.Post;

/**
 * Declares two paged post queries, one by type and one by user id, both reporting through one
 * success-or-failure callback.
 */
public interface PostsApi {

    interface PostsCallback {
        void onSuccess(List<Post> posts);
        void onFailure();
    }

    void getPosts(String type, int page, PostsCallback callback);

    void getPostsPage(int userId, int page, PostsCallback callback);

}
