/*
 * Contract for the home screen: banners, occupations and recommended edcs arrive through separate
 * callback methods, and openDetail opens an item by type and content string.
 */
package com.sw.edc.api;

import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;

import java.util.List;

public interface HomeApi {

    interface HomeCallback {
        void onBanners(List<Banner> banners);

        void onOccupations(List<Job> jobs);

        void onRecommended(List<EdcRecommend> recommends);

        void onNoNetwork();
    }

    void loadHome(HomeCallback callback);

    /**
     * jobId and page both go into the request path.
     */
    void loadRecommended(int jobId, int page, HomeCallback callback);

    void openDetail(String contentType, String content);

}
