package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.ItemListView;
import com.sw.edc.api.ViewpointListClient;
import com.sw.edc.api.ViewpointSource;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.AppConfig;

import java.util.List;

public class ListPresenter implements PageListener {
    private final String tag = ListPresenter.class.getSimpleName();
    private ViewpointListClient api;
    private ItemListView view;
    private int count;

    private Context context;

    public ListPresenter(ItemListView view, Context context) {
        this.view = view;
        this.api = new ViewpointListClient(context);
        this.context = context;

    }

    @Override
    public void loadFirstPage(String phone) {
        // The counter is reset before the request, so the first page is index 0.
        count = 0;
        api.loadViewpoints(new ViewpointSource.ViewpointCallback() {
            @Override
            public void onLoaded(List<Viewpoint> viewpoints) {
                view.showItems(viewpoints);
                updateLoadMoreState(viewpoints.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, phone, count);
    }

    @Override
    public void loadNextPage(String phone) {
        // The page after count is requested, and count advances only when it arrives, so the first
        // call after loadFirstPage requests page 1 and a failed request asks for the same page again.
        api.loadViewpoints(new ViewpointSource.ViewpointCallback() {
            @Override
            public void onLoaded(List<Viewpoint> viewpoints) {
                count++;
                view.appendItems(viewpoints);
                updateLoadMoreState(viewpoints.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, phone, count + 1);
    }

    /**
     * Here the view's load-more switch tracks whether a full page arrived. It is true for at least
     * PAGE_SIZE items.
     */
    private void updateLoadMoreState(int count) {
        if (count >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }

}
