/*
 * Wraps one mutable Product reference, set by the constructor and read or replaced through
 * accessors.
 */
package com.sw.edc.common.model;

import com.sw.edc.model.Product;

public class ItemHolder {
    private Product item;

    public ItemHolder(Product item) {
        this.item = item;
    }

    public Product getItem() {
        return this.item;
    }

    public void setItem(Product item) {
        this.item = item;
    }
}
