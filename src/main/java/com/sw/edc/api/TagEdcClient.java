/*
 * Loads pages of edc summaries for a tag and passes each parsed page to onEdcs. loadTagEdcs
 * delegates to fetchTagEdcs, which builds the GET path. Lost connectivity also calls onNoNetwork;
 * failure codes go only to the base callback.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class TagEdcClient implements TagEdcApi {
    private static final String TAG = TagEdcClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;

    public TagEdcClient(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadTagEdcs(TagEdcCallback callback, String tag, int page) {
        fetchTagEdcs(callback, tag, page);
    }

    private void fetchTagEdcs(final TagEdcCallback callback, String tag, final int page) {
        // Unlike the search clients, this does not encode the tag. Tag java and page 1 give
        // /api/edc/tag/java/1/ followed by AppConfig.PAGE_SIZE, and a space or slash in the tag
        // passes through raw.
        String url = "/api/edc/tag/" + tag + "/" + page + "/" + AppConfig.PAGE_SIZE;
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
                callback.onNoNetwork();
            }
        });
    }

}
