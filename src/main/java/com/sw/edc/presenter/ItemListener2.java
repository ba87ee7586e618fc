/*
 * Declares keyword-based first-page and next-page loads as a separate interface.
 */
package com.sw.edc.presenter;

public interface ItemListener2 {
    void loadFirstPage(String keyword);
    void loadNextPage(String keyword);
}
