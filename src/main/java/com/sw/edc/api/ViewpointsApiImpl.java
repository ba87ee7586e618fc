package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

/**
 * Fetches one page of viewpoints over HTTP and parses it with Viewpoint.parseViewpoints. It then
 * routes the list to the callback method that matches the requested type. The HTTP client is
 * obtained once in the constructor and reused by each getViewpoints call.
 */
public class ViewpointsApiImpl implements ViewpointsApi {

    private final String TAG = ViewpointsApiImpl.class.getSimpleName();
    private Context context;
    private ReinforcedHttpClient client;

    public ViewpointsApiImpl(Context context) {
        this.context = context;
        initClient(this.context);
    }

    private void initClient(Context ctx) {
        client = ReinforcedHttpClient.getInstance(ctx);
    }

    @Override
    public void getViewpoints(final String type, int page, final ViewpointsCallback callback) {
        // Type "passive" and page 4 give "/api/user/viewpoints/passive/4/" followed by
        // AppConfig.PAGE_SIZE.
        String url = "/api/user/viewpoints/" + type + "/" + page + "/" + AppConfig.PAGE_SIZE;
        client.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // Only exact matches of "initiative" or "passive" produce a callback. Any other
                // type skips parsing entirely.
                if("initiative".equals(type)){
                    /*主动*/
                    callback.onInitiative(Viewpoint.parseViewpoints(response));
                }else if ("passive".equals(type)){
                    /*被动*/
                    callback.onPassive(Viewpoint.parseViewpoints(response));
                }
                return super.onSuccess(response);
            }

            // Errors and a lost network are handled only by the base class and the log, and
            // ViewpointsCallback gets no call.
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
