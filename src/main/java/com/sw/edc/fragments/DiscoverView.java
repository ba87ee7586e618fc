/*
 * Callbacks a presenter uses to drive the discover screen: jobs, recommended users, paged hot or
 * new items with offset and tag, spinners and the load-more switch.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;

import java.util.List;

public interface DiscoverView {
    void showTopItems(List<Job> occupationItems);

    void showRecommendUsers(List<RecommendUser> recommendUser);

    void showPage(List<EdcSummary> list, int offset,String type);// hot或new部分

    void showEmpty();

    void onLoadMoreFinished();

    void finishRefresh();

    void setLoadMoreEnabled(int pagesize);
}
