/*
 * Searches users by keyword, one page at a time. searchUser delegates to fetchSearchUser, which
 * builds the search GET path with the fixed search type user and passes the parsed results to
 * onUsers. Lost connectivity also calls onNoNetwork; failure codes go only to the base callback.
 */
package com.sw.edc.api;

import android.content.Context;
import android.net.Uri;

import com.sw.edc.model.User;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

public class SearchUserClient implements SearchUserApi {
    private static final String TAG = SearchUserClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    /**
     * Fixed path segment that picks what is searched; SearchEdcClient uses the same path shape
     * with edc.
     */
    private final String searchType = "user";

    public SearchUserClient(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void searchUser(SearchUserCallback callback, String keyword, final int page) {
        fetchSearchUser(callback, keyword, page);
    }

    private void fetchSearchUser(final SearchUserCallback callback, String keyword, final int page) {
        // keyword is percent-encoded into the last segment, so a "+" or "%" in it reaches the
        // server as typed. A null keyword becomes the text "null".
        String url = "/api/search/" + searchType + "/" + page + "/" + AppConfig.PAGE_SIZE + "/" + Uri.encode(keyword);
        // For page 2 and keyword a b, the path is /api/search/user/2/, then AppConfig.PAGE_SIZE,
        // then /a%20b.
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // Parsed with parseResults, the search-specific parser, not the parseUsers that
                // the job user list uses.
                callback.onUsers(User.parseResults(response));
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
