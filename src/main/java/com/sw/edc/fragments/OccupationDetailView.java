/*
 * Contract between a per-job detail page and its presenter: pages of works or users, plus
 * load-more and refresh.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.User;

import java.util.List;

public interface OccupationDetailView {

    void showItems(List<EdcSummary> list, int page);

    void loadMore();

    void showUsers(List<User> users, int page);

    void refresh();
}
