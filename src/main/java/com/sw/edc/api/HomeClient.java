/*
 * Loads the home screen's banners, job list and recommended edcs through the shared HTTP client,
 * and opens the detail screen for an edc. loadHome starts only the banner and job requests;
 * recommendations are fetched separately, page by page, with loadRecommended. Each success is
 * parsed and handed to its callback method, and the raw job list is also written to preferences.
 * Failure codes and lost connectivity reach only the base callback and the log, so onNoNetwork is
 * not called here.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class HomeClient implements HomeApi {
    private final String TAG = HomeClient.class.getSimpleName();
    private final String contentType = "edc";
    private ReinforcedHttpClient httpClient;
    private Context context;

    public HomeClient(Context context) {
        initClient(context);
        this.context = context;
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadHome(final HomeCallback callback) {
        // Banners and jobs are requested in sequence with no dependency between them.
        loadBanners(callback);
        loadOccupations(callback);
    }

    @Override
    public void openDetail(String contentType, String content) {
        // The contentType parameter is compared here, not the field of the same name. Any type
        // other than edc does nothing, and content is used as the edc id.
        if ("edc".equals(contentType)) {
            Logger.d(TAG, " content  = " + content);
            EdcDetailActivity_.intentBuilder(context).edcId(content).start();
        }
    }

    private void loadBanners(final HomeCallback callback) {
        httpClient.get("/api/home/banner", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onBanners(Banner.parseBanners(response));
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

    private void loadOccupations(final HomeCallback callback) {
        httpClient.get("/api/home/jobs/all", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onOccupations(Job.parseList(response));
                // Written after the listener runs, under the same occupationsInfo key that
                // EdcListClient writes, so whichever of the two loads finishes last leaves its
                // response stored.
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

    @Override
    public void loadRecommended(final int jobId, final int page, final HomeCallback callback) {
        // The path carries jobId, then page, then AppConfig.PAGE_SIZE. For example, job 1 and
        // page 10 give /api/home/recommend/1/10/ followed by that constant.
        String url = "/api/home/recommend/" + jobId + "/" + page + "/" + AppConfig.PAGE_SIZE;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onRecommended(EdcRecommend.parseList(response));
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
