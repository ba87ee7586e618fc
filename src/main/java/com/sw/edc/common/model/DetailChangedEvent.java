package com.sw.edc.common.model;

/**
 * Tells the draft screen which record changed (position) and how (action).
 */
public class DetailChangedEvent {
    private int position;
    private int action;

    public DetailChangedEvent(int position, int action) {
        this.position = position;
        this.action = action;
    }

    public int getPosition() {
        return this.position;
    }

    public int getAction() {
        return this.action;
    }
}
