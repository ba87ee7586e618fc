/*
 * Loads, for one job id, either a page of edc summaries or a page of users through the shared HTTP
 * client. Both public methods delegate to private fetchers. Each fetcher builds a GET path from
 * the job id, the page number and a fixed page size, then passes the parsed list to onEdcs or
 * onUsers. Failure codes and lost connectivity reach only the base callback and the log.
 */
package com.sw.edc.api;

import android.content.Context;

import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.User;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class JobEdcClient implements JobEdcApi {
    private static final String TAG = JobEdcClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    /**
     * Page size used in both request paths, in place of AppConfig.PAGE_SIZE, which the other list
     * clients use.
     */
    private final int pageSize = 20;

    public JobEdcClient(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadJobEdcs(JobEdcCallback callback, int jobId, int page) {
        fetchJobEdcs(callback, jobId, page);
    }

    @Override
    public void loadJobUsers(JobEdcCallback callback, int jobId, int page) {
        fetchJobUsers(callback, jobId, page);
    }

    private void fetchJobEdcs(final JobEdcCallback callback, int jobId, final int page) {
        // Job 3 and page 2 give /api/edc/job/3/2/20.
        String url = "/api/edc/job/" + jobId + "/" + page + "/" + pageSize;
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

    private void fetchJobUsers(final JobEdcCallback callback, int jobId, final int page) {
        // Same layout under the user list path: job 3 and page 2 give /api/user/list/job/3/2/20.
        String url = "/api/user/list/job/" + jobId + "/" + page + "/" + pageSize;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onUsers(User.parseUsers(response));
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
