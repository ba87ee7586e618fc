package com.sw.edc.presenter;

/**
 * Discover area content view
 */
public interface TabContract {
    void refresh(String type);

    /**
     * TabPresenter handles restart the same way as refresh, going back to page 0.
     */
    void restart(String type);

    void loadMore(String type);
}
