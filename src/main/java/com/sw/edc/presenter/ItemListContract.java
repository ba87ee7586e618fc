/*
 * Declares keyword-based refresh and loadMore, which ItemListPresenter implements for paged
 * Viewpoint records.
 */
package com.sw.edc.presenter;

public interface ItemListContract {
    void refresh(String keyWord);

    void loadMore(String keyWord);
}
