/*
 * Wraps a single mutable checked flag, set by the constructor and read or changed through
 * accessors.
 */
package com.sw.edc.common.model;

public class Checkable {
    private boolean checked;

    public Checkable(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
