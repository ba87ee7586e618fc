package com.sw.edc.activities;

import com.sw.edc.model.EdcSummary;

import java.util.List;

/**
 * Note list view: showNotes replaces, appendNotes extends, plus the refresh indicator.
 */
public interface NoteListView {
    void appendNotes(List<EdcSummary> list);

    void setRefreshing(boolean b);

    void showNotes(List<EdcSummary> list);
}
