package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.data.Like;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Fetches one page of likes over HTTP and hands the list parsed by Like.parseLikes to the caller.
 * It picks onInitiative or onPassive from the requested type. The client comes from
 * ReinforcedHttpClient.getInstance during construction, so getLikes can be called right after.
 */
public class LikesApiImpl implements LikesApi {

    private final String TAG = LikesApiImpl.class.getSimpleName();
    private Context context;
    private ReinforcedHttpClient client;

    public LikesApiImpl(Context context) {
        this.context = context;
        initClient(this.context);
    }

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    @Override
    public void getLikes(final String type, int page, final LikesCallback callback) {
        // Type "initiative" and page 0 give "/api/user/likes/initiative/0/" followed by
        // AppConfig.PAGE_SIZE.
        String url = "/api/user/likes/" + type + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // The type captured from the request picks the callback. Any other string means
                // the response is discarded with no callback call.
                if("initiative".equals(type)){
                    /*主动*/
                    callback.onInitiative(Like.parseLikes(response));
                }else if ("passive".equals(type)){
                    /*被动*/
                    callback.onPassive(Like.parseLikes(response));
                }
                return super.onSuccess(response);
            }

            // Failures go only to the base handler. LikesCallback has no failure method, and it is
            // not called here.
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }
}
