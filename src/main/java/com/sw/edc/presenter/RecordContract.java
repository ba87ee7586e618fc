/*
 * Declares first-page and next-page loads that choose keyword search or a type filter, which
 * RecordPresenter implements.
 */
package com.sw.edc.presenter;

public interface RecordContract {
    void loadInitial(boolean isSearch, String keyword, int typeId);

    void loadMore(boolean isSearch, String keyword, int typeId);
}
