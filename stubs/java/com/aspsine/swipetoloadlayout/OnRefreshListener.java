package com.aspsine.swipetoloadlayout;

/**
 * Replacement of SwipeToLoadLayout's OnRefreshListener (the library is not served):
 * told when the layout enters the refreshing state.
 */
public interface OnRefreshListener {
    void onRefresh();
}
