package com.sw.edc.activities;

import com.sw.edc.model.EdcSummary;

import java.util.List;

/**
 * Note list view: showNotes replaces, appendNotes extends, plus the load-more switch.
 */
public interface NoteListView {
    void appendNotes(List<EdcSummary> list);

    void setLoadMoreEnabled(boolean enabled);

    void showNotes(List<EdcSummary> list);
}
