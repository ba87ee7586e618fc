package com.aspsine.swipetoloadlayout;

/**
 * Replacement of SwipeToLoadLayout's OnLoadMoreListener (the library is not served):
 * told when the layout enters the loading-more state.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
