/*
 * Wraps one enabled flag; the constructor always replaces the false initializer with its argument.
 */
package com.sw.edc.common.model;

public class ToggleState {
    boolean enabled = false;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
