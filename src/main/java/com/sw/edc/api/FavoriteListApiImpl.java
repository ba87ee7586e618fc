package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.data.Favorite;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Fetches one page of favorites over HTTP and hands the parsed list to the caller's callback. The
 * constructor gets the client from ReinforcedHttpClient.getInstance. getFavorites builds the path,
 * sends a GET, and on success sends the list to onInitiative or onPassive according to the type.
 */
public class FavoriteListApiImpl implements FavoriteListApi {

    private final String TAG = FavoriteListApiImpl.class.getSimpleName();
    private Context context;
    private ReinforcedHttpClient client;

    public FavoriteListApiImpl(Context context) {
        this.context = context;
        initClient(this.context);
    }

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    @Override
    public void getFavorites(final String type, int page, final FavoriteListCallback callback) {
        // The type goes into the path unchanged: type "passive" and page 3 give
        // "/api/user/favorites/passive/3/" followed by AppConfig.PAGE_SIZE.
        String url = "/api/user/favorites/" + type + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // Any type other than these two exact, case-sensitive strings parses nothing and
                // calls neither callback method.
                if("initiative".equals(type)){
                    /*主动*/
                    callback.onInitiative(Favorite.parseFavorites(response));
                }else if ("passive".equals(type)){
                    /*被动*/
                    callback.onPassive(Favorite.parseFavorites(response));
                }
                return super.onSuccess(response);
            }

            // Only the base handling runs here, and the caller's callback gets no call when the
            // request fails.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            // This logs and defers to the base class, and the caller's callback is not called here
            // either.
            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }
}
