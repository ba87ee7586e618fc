package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.data.Post;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Fetches pages of posts over HTTP, either by a type string or for a given user id, and passes the
 * list from Post.parsePosts to PostsCallback.onSuccess. Both methods build a path ending in the
 * page number and AppConfig.PAGE_SIZE. They share the client obtained in the constructor.
 */
public class PostsApiImpl implements PostsApi {

    private static final String TAG = PostsApiImpl.class.getSimpleName();
    private ReinforcedHttpClient client;

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    public PostsApiImpl(Context ctx) {
        initClient(ctx);
    }

    @Override
    public void getPosts(String type, int page, final PostsCallback callback) {
        // The type is not validated, so any string becomes a path segment. Type "t" and page 2
        // give "/api/user/posts/t/2/" followed by the page size.
        String url = "/api/user/posts/" + type + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onSuccess(Post.parsePosts(response));
                return super.onSuccess(response);
            }

            // PostsCallback.onFailure is not called from this method. Error statuses and a lost
            // network end in the base handler and the log.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }

    @Override
    public void getPostsPage(int userId, int page, final PostsCallback callback) {
        // userId 15 and page 1 give "/api/user/list/posts/15/1/" followed by the page size.
        String url = "/api/user/list/posts/" + userId + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onSuccess(Post.parsePosts(response));
                return super.onSuccess(response);
            }

            // As in getPosts, failures and a lost network do not reach the callback.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }

}
