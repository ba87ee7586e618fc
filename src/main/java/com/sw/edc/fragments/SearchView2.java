/*
 * Callbacks a search screen of Viewpoint items receives: replace the rows, append a page, or
 * switch paging.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.Viewpoint;

import java.util.List;

public interface SearchView2 {

    void showInitiativeData(List<Viewpoint> items);

    void setLoadMoreEnabled(boolean enabled);

    void showPassiveData(List<Viewpoint> items);

    void appendData(List<Viewpoint> items);
}
