package com.sw.edc.api;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;

import java.util.List;

/**
 * Contract for a list screen that needs occupations, recommended users and a page of edc
 * summaries, each delivered through its own callback method.
 */
public interface EdcListApi {

    interface EdcListCallback {
        void onOccupations(List<Job> jobs);

        void onUsers(List<RecommendUser> users);

        void onEdcs(List<EdcSummary> edcs);
    }

    void loadAll(String key, int page, EdcListCallback callback);

    void loadEdcPage(String key, int page, EdcListCallback callback);

}
