package com.sw.edc.api;

import com.sw.edc.model.data.Favorite;

import java.util.List;

public interface UserEdcApi {
    interface UserEdcCallback {
        void onLoaded(List<Favorite> favorites);

        void onNoNetwork();
    }

    /**
     * Loads favorites of the given type, one page per call.
     */
    void loadByQuery(String type, final int page, UserEdcCallback callback);

    /**
     * Loads one user's favorites, one page per call.
     */
    void loadByPage(final int userId, final int page, UserEdcCallback callback);
}
