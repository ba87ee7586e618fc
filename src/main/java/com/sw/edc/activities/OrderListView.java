package com.sw.edc.activities;

import com.sw.edc.model.data.Post;

import java.util.List;

/**
 * Post list view: showOrders replaces, appendOrders extends, plus the load-more switch.
 */
public interface OrderListView {
    void appendOrders(List<Post> list);

    void setLoadMoreEnabled(boolean enabled);

    void showOrders(List<Post> list);
}
