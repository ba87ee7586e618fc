/*
 * Pairs a name with an active flag; both are set by the constructor and can be replaced later
 * through setters.
 */
package com.sw.edc.common.model;

public class NamedFlag {
    private String name;
    private boolean active;

    public NamedFlag(String name, boolean active) {
        this.name = name;
        this.active = active;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
