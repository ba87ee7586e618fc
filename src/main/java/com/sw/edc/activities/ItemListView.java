package com.sw.edc.activities;

import com.sw.edc.model.Viewpoint;

import java.util.List;

/**
 * Viewpoint list view: showItems replaces, appendItems extends, plus empty-state and load-more
 * controls.
 */
public interface ItemListView {
    void appendItems(List<Viewpoint> list);

    void hideEmptyState();

    void setLoadMoreEnabled(boolean enabled);

    void showEmptyState();

    void showItems(List<Viewpoint> list);
}
