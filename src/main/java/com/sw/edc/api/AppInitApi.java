package com.sw.edc.api;

import com.sw.edc.model.LikeResponse;
import com.sw.edc.model.VersionResult;

public interface AppInitApi {

    /**
     * In AppInitClient, onNoNetwork also signals request failures, not only lost connectivity.
     */
    interface AppInitCallback {
        void onInit(VersionResult version);

        void onNoNetwork();

        void onUserInfo(LikeResponse response);
    }

    void loadInit(AppInitCallback callback);

    void loadUserInfo(AppInitCallback callback);
}
