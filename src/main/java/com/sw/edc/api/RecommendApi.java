package com.sw.edc.api;

import com.sw.edc.model.EdcRecommend;

import java.util.List;

/**
 * Contract for paging through recommended edcs for a job and opening an item's detail screen; load
 * and refresh take the same arguments.
 */
public interface RecommendApi {

    interface RecommendCallback {
        void onRecommended(List<EdcRecommend> recommends);

        void onNoNetwork();
    }

    void loadRecommended(int jobId, int page, RecommendCallback callback);

    void refreshRecommended(int jobId, int page, RecommendCallback callback);

    void openDetail(String contentType, String content);

}
