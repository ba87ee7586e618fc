/*
 * Calls a search screen accepts: setSearchParams starts a search, showResults sets the first page,
 * appendResults adds later pages, and setLoadMoreEnabled toggles paging.
 */
package com.sw.edc.fragments;

import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.User;

import java.util.List;

public interface SearchView {
    void setSearchParams(String keyword, ResultCallback resultCallback);

    void showResults(List<User> users);

    void setLoadMoreEnabled(boolean enabled);

    void appendResults(List<User> users);

}
