/*
 * Contract for a job's pages of edc summaries and of users, each returned through its own callback
 * method.
 */
package com.sw.edc.api;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.User;

import java.util.List;

public interface JobEdcApi {
    interface JobEdcCallback {
        void onEdcs(List<EdcSummary> edcs);

        void onUsers(List<User> users);

        void onNoNetwork();
    }

    void loadJobEdcs(JobEdcCallback callback, int jobId, int page);

    void loadJobUsers(JobEdcCallback callback, int jobId, int page);
}
