package com.sw.edc.presenter;

public interface CountListener {
    void refresh(int edcId);

    /**
     * The second argument is the page to request.
     */
    void refresh(int edcId, int count);

    void openDetail(String phone, String message);

    void loadMore(int edcId);

    void reload(int id);
}
