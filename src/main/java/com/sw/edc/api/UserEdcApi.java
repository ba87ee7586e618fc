package com.sw.edc.api;

import com.sw.edc.model.data.Favorite;

import java.util.List;

public interface UserEdcApi {
    interface UserEdcCallback {
        void onLoaded(List<Favorite> favorites);

        void onNoNetwork();
    }

    /**
     * Loads favorites matching query, one page per call.
     */
    void loadByQuery(String query, final int page, UserEdcCallback callback);

    /**
     * Loads favorites by page, with the caller choosing pageSize.
     */
    void loadByPage(final int page, final int pageSize, UserEdcCallback callback);
}
