/*
 * Callbacks a search screen of Like items receives: replace the rows, append a page, or switch
 * paging.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.data.Like;

import java.util.List;

public interface DynamicSearchView {

    void showInitiativeData(List<Like> likes);

    void setLoadMoreEnabled(boolean enabled);

    void showPassiveData(List<Like> likes);

    void appendData(List<Like> likes);
}
