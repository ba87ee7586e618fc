/*
 * Declares keyword-based refresh and loadMore, which ContentListPresenter implements for its paged
 * list.
 */
package com.sw.edc.presenter;

public interface ContentListContract {
    void refresh(String keyWord);

    void loadMore(String keyWord);
}
