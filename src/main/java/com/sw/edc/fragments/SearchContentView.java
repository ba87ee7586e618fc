/*
 * Contract between the search results page and its presenter: a search starts with a keyword and a
 * result callback, and the view then receives the first page, later pages and the load-more
 * switch.
 */
package com.sw.edc.fragments;

import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.EdcSummary;

import java.util.List;

public interface SearchContentView {
    void startSearch(String keyword, ResultCallback callback);

    void showSearchResults(List<EdcSummary> list);

    void setLoadMoreEnabled(boolean isLoadMoreEnabled);

    void appendSearchResults(List<EdcSummary> list);
}
