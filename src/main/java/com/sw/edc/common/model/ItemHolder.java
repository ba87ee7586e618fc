package com.sw.edc.common.model;

import com.sw.edc.model.Product;

/**
 * Stores the given Product reference as it is, and null is accepted.
 */
public class ItemHolder {
    private Product item;

    public ItemHolder(Product m) {
        this.item = m;
    }

    public Product getItem() {
        return this.item;
    }

    public void setItem(Product m) {
        this.item = m;
    }
}
