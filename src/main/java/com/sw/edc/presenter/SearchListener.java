package com.sw.edc.presenter;

public interface SearchListener {
    /**
     * SearchPresenter posts the content as a comment for these ids.
     */
    void search(String eid, String puid, String content);
}
