/*
 * Declares refresh, reset and typed load-more calls for a hot and new list presenter.
 */
package com.sw.edc.presenter;

public interface HotNewContract {
    void refresh();

    void refresh(String type);

    void reset();

    void loadMore(String type);
}
