/*
 * Declares a paged fetch of favorites whose parsed list comes back through one of two callback
 * methods, chosen by type.
 */
package com.sw.edc.api;

import java.util.List;

import com.sw.edc.model.data.Favorite;

public interface FavoriteListApi {

    interface FavoriteListCallback {
        void onInitiative(List<Favorite> favorites);
        void onPassive(List<Favorite> favorites);
    }

    void getFavorites(String type, int page, FavoriteListCallback callback);

}
