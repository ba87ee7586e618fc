/*
 * Contract for keyword search over edcs, returning one page of summaries or a no-network signal.
 */
package com.sw.edc.api;

import com.sw.edc.model.EdcSummary;

import java.util.List;

public interface SearchEdcApi {

    interface SearchEdcCallback {
        void onEdcs(List<EdcSummary> edcs);

        void onNoNetwork();
    }

    void searchEdc(SearchEdcCallback callback, String keyword, int page);

}
