/*
 * Fills a list screen from three GET endpoints on the shared HTTP client: all jobs, recommended
 * users and one page of edc summaries. loadAll starts all three requests; loadEdcPage can also be
 * called alone for later pages. Each success is parsed into its model list and passed to the
 * matching callback method. The raw jobs response is also saved to preferences. Failure codes and
 * lost connectivity reach only the base callback and the log.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class EdcListClient implements EdcListApi {
    private final String TAG = EdcListClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    private Context context;

    public EdcListClient(Context context) {
        this.context = context;
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadAll(String key, int page, final EdcListCallback callback) {
        // The three requests are started one after another with the same callback. Each result
        // arrives through a different method, and the code sets no order among them.
        loadOccupations(callback);
        loadRecommendedUsers(callback);
        loadEdcPage(key, page, callback);
    }

    @Override
    public void loadEdcPage(String key, int page, final EdcListCallback callback) {
        // key and page go into the path without encoding. For key all and page 1, the path is
        // /api/edc/list/all/1/ followed by AppConfig.PAGE_SIZE.
        String url = "/api/edc/list/" + key + "/" + page + "/" + AppConfig.PAGE_SIZE;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onEdcs(EdcSummary.parseEdcs(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }

    private void loadOccupations(final EdcListCallback callback) {
        httpClient.get("/api/home/jobs/all", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onOccupations(Job.parseList(response));
                // The raw response is cached under occupationsInfo only after onOccupations
                // returns, so an exception thrown in the listener skips the write.
                PrefsUtil.putString(context, "occupationsInfo", response);
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }

    private void loadRecommendedUsers(final EdcListCallback callback) {
        httpClient.get("/api/search/user/recommend", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onUsers(RecommendUser.parseList(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }
}
