/*
 * Contract for one edc's detail screen: loading it, favoriting it and liking it, each answered
 * through its own callback method.
 */
package com.sw.edc.api;

import com.sw.edc.model.Attitude;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Favorite;

public interface EdcDetailApi {
    interface EdcDetailCallback {
        void onEdc(EdcResponse edc);

        void onFavorite(Favorite favorite);

        void onLike(Attitude attitude);

        void onNoNetwork();
    }

    void loadEdc(String edcId, EdcDetailCallback callback);

    void favoriteEdc(String edcId, EdcDetailCallback callback);

    void likeEdc(String edcId, EdcDetailCallback callback);
}
