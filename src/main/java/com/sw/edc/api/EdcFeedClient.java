/*
 * Loads pages of edc summaries filtered by a search condition and passes each parsed page to
 * onEdcs. loadEdcs only delegates to fetchEdcs, which builds the GET path. Failure codes and lost
 * connectivity go only to the base callback and the log, so the listener is not told.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class EdcFeedClient implements EdcFeedApi {
    private static final String TAG = EdcFeedClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    private final int pageSize = 20;

    public EdcFeedClient(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadEdcs(EdcFeedCallback callback, String edcSearchCondition, int page) {
        fetchEdcs(callback, edcSearchCondition, page);
    }

    private void fetchEdcs(final EdcFeedCallback callback, String edcSearchCondition, final int page) {
        // The condition is not encoded. For condition hot and page 2, the path is
        // /api/edc/list/hot/2/ followed by AppConfig.PAGE_SIZE.
        String url = "/api/edc/list/" + edcSearchCondition + "/" + page + "/" + AppConfig.PAGE_SIZE;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onEdcs(EdcSummary.parseEdcs(response));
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
            }
        });
    }

}
