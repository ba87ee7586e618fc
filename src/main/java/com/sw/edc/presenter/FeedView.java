package com.sw.edc.presenter;

/**
 * Home feed view
 */
public interface FeedView {
    /**
     * FeedPresenter leaves showPage and clear as empty methods.
     */
    void showPage(int user);

    void showRange(int user, int occupationId);

    void showMessage(String ip, String port);

    void loadMore();

    void refresh();

    void clear();

    void setCount(int counts);

    void hideLoading();
}
