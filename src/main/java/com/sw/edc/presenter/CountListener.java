/*
 * Declares the refresh, paging, reload and detail-opening calls a recommendation list presenter
 * answers.
 */
package com.sw.edc.presenter;

public interface CountListener {
    void refresh(int jobId);

    void refresh(int jobId, int page);

    void openDetail(String contentType, String content);

    void loadMore(int jobId);

    void reload(int id);
}
