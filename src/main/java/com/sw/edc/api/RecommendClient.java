/*
 * Pages through recommended edcs for a job and opens the detail screen for an edc. loadRecommended
 * and refreshRecommended run the same fetch, so a refresh simply requests the given page again. A
 * parsed page goes to onRecommended. Lost connectivity goes to onNoNetwork, while failure codes
 * from the server reach only the base callback.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class RecommendClient implements RecommendApi {
    private final String TAG = RecommendClient.class.getSimpleName();
    private final String contentType = "edc";
    private ReinforcedHttpClient httpClient;
    private Context context;

    public RecommendClient(Context context) {
        initClient(context);
        this.context = context;
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
        this.context = context;
    }


    @Override
    public void loadRecommended(final int jobId, final int page, final RecommendCallback callback) {
        fetchRecommended(callback, jobId, page);
    }

    @Override
    public void refreshRecommended(int jobId, int page, RecommendCallback callback) {
        fetchRecommended(callback, jobId, page);
    }

    @Override
    public void openDetail(String contentType, String content) {
        // The parameter shadows the field of the same name. Only the type edc opens
        // EdcDetailActivity_, with content passed as the edc id.
        if ("edc".equals(contentType)) {
            EdcDetailActivity_.intentBuilder(context).edcId(content).start();
        }
    }

    private void fetchRecommended(final RecommendCallback callback, int jobId, int page) {
        // jobId and page are both sent, followed by AppConfig.PAGE_SIZE as a third segment.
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
                // Only this branch reaches onNoNetwork; a failure code from the server does not.
                callback.onNoNetwork();
            }
        });
    }


}
