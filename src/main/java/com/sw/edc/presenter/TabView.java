package com.sw.edc.presenter;

/**
 * Discover area content view
 */
public interface TabView {
    void refresh(String indicateSf);

    /**
     * TabPresenter handles restart the same way as refresh, going back to page 0.
     */
    void restart(String indicateSf);

    void loadMore(String indicateSf);
}
