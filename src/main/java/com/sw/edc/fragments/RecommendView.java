package com.sw.edc.fragments;

import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;

import java.util.List;

public interface RecommendView {
    void showBanners(List<Banner> banners);

    void showTopJobs(List<Job> list);

    /**
     * to finish the swipetoloadlayout refresh and loadmore
     */
    void finishRefresh();

    void finishLoadMore();

    /**
     * to  setLoadMoreEnable
     */
    void updateLoadMoreState(int itemCount);

    /**
     * @param index       current page index
     * @param jobPosition current job recommend
     */
    void onPageLoaded(List<EdcRecommend> list, int index, int jobPosition);
}
