/*
 * Callbacks through which a presenter pushes a job's recommendation pages into a view and asks it
 * to refresh or load more.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.EdcRecommend;

import java.util.List;

public interface RecommendFlowView {
    void setRecommendList(List<EdcRecommend> data, int page);

    void appendRecommendList(List<EdcRecommend> data);

    void refreshRecommend();

    void loadMoreRecommend();
}
