/*
 * Wraps a single mutable expanded flag, set by the constructor and read or changed through
 * accessors.
 */
package com.sw.edc.common.model;

public class Expandable {
    private boolean expanded;

    public Expandable(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
