package com.sw.edc.presenter;

/**
 * The detail page of an occupation
 */
public interface PairContract {
    void loadJobEdcs(int occupationId, final int pageIndex);

    void loadJobUsers(int occupationId, final int pageIndex);

    /**
     * The type chooses between edcs and users. PairPresenter loads nothing for any other value.
     */
    void refresh(int id, int type);

    void loadMore(int id, int type);
}
