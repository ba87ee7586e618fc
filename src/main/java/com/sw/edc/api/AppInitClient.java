/*
 * Fetches startup data and the user's synced info through the shared HTTP client and reports both
 * to an AppInitCallback. Each method sends one GET request. On success it parses the body into a
 * model object and hands it to the listener before the base success handling runs. Failure codes
 * and lost connectivity both reach onNoNetwork, after the base handling. loadUserInfo reads the
 * last sync time from preferences through the context kept at construction.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.LikeResponse;
import com.sw.edc.model.VersionResult;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class AppInitClient implements AppInitApi {
    private static final String TAG = AppInitClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    /**
     * Used only by loadUserInfo to read the stored sync time.
     */
    private Context context;

    public AppInitClient(Context context) {
        initClient(context);
        this.context = context;
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadInit(final AppInitCallback callback) {
        httpClient.get("/api/init", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // The listener gets the parsed result before super.onSuccess runs, so whatever the
                // base class does with the response happens after the callback returns.
                callback.onInit(VersionResult.parseVersionResult(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
                callback.onNoNetwork();
            }

            @Override
            public void onNetworkUnavailable() {
                // Lost connectivity is reported to the listener as onNoNetwork too.
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
                callback.onNoNetwork();
            }
        });
    }

    @Override
    public void loadUserInfo(final AppInitCallback callback) {
        // The value stored under syn_user_info_time, read with 0L as the default argument, becomes
        // the last path segment. If getValue yields 0L, the path is /api/user/async/0.
        String url = "/api/user/async/" + PrefsUtil.getValue(context, "syn_user_info_time", Long.valueOf(0L));
        Logger.d(TAG, "initUserInfo url  = " + url);
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onUserInfo(LikeResponse.parse(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
                callback.onNoNetwork();
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
                callback.onNoNetwork();
            }
        });
    }


}
