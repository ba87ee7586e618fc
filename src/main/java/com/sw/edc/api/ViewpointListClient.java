/*
 * Implements ViewpointSource by loading one page of viewpoints for an edc through the shared HTTP
 * client. A successful body is parsed into Viewpoint objects and passed to onLoaded. Lost
 * connectivity calls onNoNetwork after logging; failure codes go only to the base callback.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class ViewpointListClient implements ViewpointSource {
    private final String TAG = ViewpointListClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    private Context context;

    public ViewpointListClient(Context context) {
        this.context = context;
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadViewpoints(final ViewpointCallback callback, String edcId, int page) {
        // edcId is not encoded. edcId 12 and page 0 give /api/edc/viewpoint/list/12/0/ followed by
        // AppConfig.PAGE_SIZE.
        String url = "/api/edc/viewpoint/list/" + edcId + "/" + page + "/" + AppConfig.PAGE_SIZE;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onLoaded(Viewpoint.parseViewpoints(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
                callback.onNoNetwork();
            }
        });
    }


}
