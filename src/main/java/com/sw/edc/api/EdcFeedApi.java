/*
 * Contract for loading one page of edc summaries for a search condition.
 */
package com.sw.edc.api;

import com.sw.edc.model.EdcSummary;

import java.util.List;

public interface EdcFeedApi {
    interface EdcFeedCallback {
        void onNoNetwork();

        void onEdcs(List<EdcSummary> edcs);
    }

    void loadEdcs(EdcFeedCallback callback, String edcSearchCondition, int page);
}
