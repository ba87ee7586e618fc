package com.sw.edc.activities;

import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Product;

/**
 * Receives responses, store results with an index, and busy and enabled state.
 */
public interface ResultCallback {
    void onResult(EdcResponse response);

    void onStoreResult(Product store, int i);

    void setBusy(boolean isBusy);

    void setEnabledState(boolean enabled);
}
