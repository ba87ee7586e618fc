package com.sw.edc.activities;

import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Product;

/**
 * Receives the detail response, goods to show at a height, and the collect and like states.
 */
public interface ResultCallback {
    void onResult(EdcResponse response);

    void showGoodsDialog(Product goods, int height);

    void showCollected(boolean collected);

    void showLiked(boolean liked);
}
