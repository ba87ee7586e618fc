/*
 * Fetches the product list through ItemListClient and passes it whole to the view's showStores,
 * with no paging. load only delegates to loadItems, and a no-network reply leaves the view
 * unchanged.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.StoreListView;
import com.sw.edc.api.ItemListApi;
import com.sw.edc.api.ItemListClient;
import com.sw.edc.model.Product;

import java.util.List;

public class LoadPresenter implements LoadContract {
    private final String tag = LoadPresenter.class.getSimpleName();
    private ItemListApi api;
    private StoreListView view;

    private Context context;

    public LoadPresenter(StoreListView view, Context context) {
        this.view = view;
        this.context = context;
        api = new ItemListClient(this.context);
    }

    @Override
    public void load() {
        loadItems();
    }

    private void loadItems() {
        // Each call issues a new request with a new callback.
        api.loadItems(new ItemListApi.ItemListCallback() {

            @Override
            public void onItems(List<Product> products) {
                view.showStores(products);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }


}
