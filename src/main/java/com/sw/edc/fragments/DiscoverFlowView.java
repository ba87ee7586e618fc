/*
 * View side of the feed: updateFlow receives one page of summaries with its page number.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.EdcSummary;

import java.util.List;

public interface DiscoverFlowView {
    void updateFlow(List<EdcSummary> summaryList, int pno);

    void refresh();

    void loadMore();
}
