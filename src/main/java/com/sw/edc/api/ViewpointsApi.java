package com.sw.edc.api;

import java.util.List;

import com.sw.edc.model.Viewpoint;

/**
 * Declares a paged fetch of viewpoints, with the parsed list delivered through onInitiative or
 * onPassive according to type.
 */
public interface ViewpointsApi {

    interface ViewpointsCallback {
        void onInitiative(List<Viewpoint> viewpoints);
        void onPassive(List<Viewpoint> viewpoints);
    }

    void getViewpoints(String type, int page, ViewpointsCallback callback);

}
