/*
 * Contract for paged viewpoint loading per edc, answered by onLoaded or onNoNetwork.
 */
package com.sw.edc.api;

import com.sw.edc.model.Viewpoint;

import java.util.List;

public interface ViewpointSource {
    interface ViewpointCallback {
        void onLoaded(List<Viewpoint> viewpoints);

        void onNoNetwork();
    }

    void loadViewpoints(ViewpointCallback callback, String edcId, int page);
}
