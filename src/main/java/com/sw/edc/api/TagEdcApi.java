/*
 * Contract for loading one page of edc summaries that carry a given tag.
 */
package com.sw.edc.api;

import com.sw.edc.model.EdcSummary;

import java.util.List;

public interface TagEdcApi {
    interface TagEdcCallback {
        void onEdcs(List<EdcSummary> edcs);

        void onNoNetwork();
    }

    void loadTagEdcs(TagEdcCallback callback, String tag, int page);
}
