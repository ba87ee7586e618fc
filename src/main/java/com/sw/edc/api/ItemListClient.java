/*
 * Implements ItemListApi on top of the shared HTTP client obtained at construction.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.utils.http.ReinforcedHttpClient;

public class ItemListClient implements ItemListApi {
    private final String TAG = ItemListClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;

    public ItemListClient(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadItems(ItemListCallback callback) {

    }
}
