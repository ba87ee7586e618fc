/*
 * One callback, showStores, gives a view the Product list to display.
 */
package com.sw.edc.activities;

import com.sw.edc.model.Product;

import java.util.List;

public interface StoreListView {
    void showStores(List<Product> list);
}
