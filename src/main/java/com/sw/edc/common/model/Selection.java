/*
 * Holds a Product and a list position as mutable state.
 */
package com.sw.edc.common.model;

import com.sw.edc.model.Product;

public class Selection {
    public static int MODE_NONE = 0;
    public static int MODE_ACTIVE = 1;

    private Product data;
    /**
     * Not set by the constructor, so it reads 0 until setPosition is called.
     */
    private int position;

    public Selection(Product data) {
        this.data = data;
    }

    public Product getData() {
        return this.data;
    }

    public void setData(Product data) {
        this.data = data;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
