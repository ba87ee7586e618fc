/*
 * Declares the calls a home-feed presenter answers: whole-feed refresh and reload, per-job page
 * loads, detail opening and tab counter sizing.
 */
package com.sw.edc.presenter;

/**
 * Home feed view
 */
public interface FeedContract {
    void showPage(int user);

    void loadJobPage(int jobId, int position);

    void openDetail(String contentType, String content);

    void reload();

    void refresh();

    void clear();

    void setCount(int counts);

    void loadFirstJobPage();
}
