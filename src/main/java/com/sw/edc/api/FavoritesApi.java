package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.data.Favorite;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Loads pages of favorites over HTTP for two kinds of query and delivers each parsed page through
 * the single onLoaded method of UserEdcCallback. loadByQuery keys the request by a type string and
 * loadByPage by a numeric user id. Both use the client from ReinforcedHttpClient.getInstance and
 * parse with Favorite.parseFavorites.
 */
public class FavoritesApi implements UserEdcApi {

    private static final String TAG = FavoritesApi.class.getSimpleName();
    private ReinforcedHttpClient client;

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    public FavoritesApi(Context ctx) {
        initClient(ctx);
    }

    @Override
    public void loadByQuery(String type, final int page, final UserEdcCallback callback) {
        // Type "initiative" and page 1 give "/api/user/favorites/initiative/1/" followed by
        // AppConfig.PAGE_SIZE. The type is not checked, so every successful response reaches
        // onLoaded.
        String url = "/api/user/favorites/" + type + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onLoaded(Favorite.parseFavorites(response));
                return super.onSuccess(response);
            }

            // Failures and a lost network reach only the base callback and the log. onLoaded is
            // not called, so callers get no signal on those paths.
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
    public void loadByPage(int userId, final int page, final UserEdcCallback callback) {
        // This uses the separate list endpoint keyed by user id: userId 42 and page 2 give
        // "/api/user/list/favorites/42/2/" followed by the page size.
        String url = "/api/user/list/favorites/" + userId + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            // The parsed list is passed before the base onSuccess runs, so onLoaded sees the data
            // first.
            @Override
            public String onSuccess(String response) {
                callback.onLoaded(Favorite.parseFavorites(response));
                return super.onSuccess(response);
            }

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
