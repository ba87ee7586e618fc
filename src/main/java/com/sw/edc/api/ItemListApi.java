/*
 * Contract for loading product items, reported through onItems or onNoNetwork.
 */
package com.sw.edc.api;

import com.sw.edc.model.Product;

import java.util.List;

public interface ItemListApi {
    interface ItemListCallback {
        void onItems(List<Product> items);

        void onNoNetwork();
    }

    void loadItems(ItemListCallback callback);
}
