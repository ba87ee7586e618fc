package com.sw.edc.api;

import java.util.List;

import com.sw.edc.model.data.Like;

/**
 * Declares a paged fetch of likes whose parsed list is reported through onInitiative or onPassive,
 * by type.
 */
public interface LikesApi {

    interface LikesCallback {
        void onInitiative(List<Like> likes);
        void onPassive(List<Like> likes);
    }

    void getLikes(String type, int page, LikesCallback callback);

}
