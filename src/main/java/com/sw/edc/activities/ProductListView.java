package com.sw.edc.activities;

import com.sw.edc.model.data.Favorite;

import java.util.List;

/**
 * Favorite list view: showProducts replaces, appendProducts extends, plus the load-more switch.
 */
public interface ProductListView {
    void appendProducts(List<Favorite> list);

    void setLoadMoreEnabled(boolean enabled);

    void showProducts(List<Favorite> list);
}
