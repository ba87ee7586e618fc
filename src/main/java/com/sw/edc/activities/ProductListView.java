package com.sw.edc.activities;

import com.sw.edc.model.data.Favorite;

import java.util.List;

/**
 * Favorite list view: showProducts replaces, appendProducts extends, plus the busy state.
 */
public interface ProductListView {
    void appendProducts(List<Favorite> list);

    void setBusy(boolean isBusy);

    void showProducts(List<Favorite> list);
}
