/*
 * Bundles an id, title, list position and Uri for one media entry in a mutable holder with getters
 * and setters.
 */
package com.sw.edc.common.model;

import android.net.Uri;

public class MediaItem {
    /**
     * These defaults never show, because the only constructor overwrites all four fields,
     * including with a null title or uri if one is passed.
     */
    private String title = "";
    private int position = -1;
    private int id = 0;
    private Uri uri;

    public MediaItem(int id, String title, int position, Uri uri) {
        this.id = id;
        this.title = title;
        this.position = position;
        this.uri = uri;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
