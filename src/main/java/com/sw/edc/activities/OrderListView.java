package com.sw.edc.activities;

import com.sw.edc.model.data.Post;

import java.util.List;

/**
 * Post list view: showOrders replaces, appendOrders extends, plus the refresh indicator.
 */
public interface OrderListView {
    void appendOrders(List<Post> list);

    void setRefreshing(boolean b);

    void showOrders(List<Post> list);
}
