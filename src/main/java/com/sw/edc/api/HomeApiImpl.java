package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.data.UserHome;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Fetches a user's home data over HTTP, either from a fixed path or for a given user id, and turns
 * the JSON into a UserHome. Unlike the list APIs beside it, each request reports every outcome
 * shown. Success calls onSuccess, while an error status or no network calls onFailure.
 */
public class HomeApiImpl implements HomeApi2 {

    private static final String TAG = HomeApiImpl.class.getSimpleName();
    private ReinforcedHttpClient client;

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    public HomeApiImpl(Context ctx) {
        initClient(ctx);
    }

    @Override
    public void getHome(final HomeCallback callback) {
        String url = "/api/user/home";
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // The response body goes straight to UserHome.fromJson, and the result is handed
                // on before the base onSuccess runs.
                callback.onSuccess(UserHome.fromJson(response));
                return super.onSuccess(response);
            }

            // The status code is dropped, so callers learn only that the request failed, not why.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                callback.onFailure();
            }

            @Override
            public void onNetworkUnavailable() {
                // The base handling and the log run before the caller hears of the failure.
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
                callback.onFailure();
            }
        });
    }

    @Override
    public void getProfile(int userId, final HomeCallback callback) {
        // userId 7 gives "/api/user/profiles/7". There is no paging, since one profile comes back.
        String url = "/api/user/profiles/" + userId;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onSuccess(UserHome.fromJson(response));
                return super.onSuccess(response);
            }

            // The failure mapping is the same as in getHome, so both methods follow one
            // HomeCallback contract.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                callback.onFailure();
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
                callback.onFailure();
            }
        });
    }
}
