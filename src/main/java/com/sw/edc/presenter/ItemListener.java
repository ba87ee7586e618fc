/*
 * Declares first-page and next-page loads keyed by a search keyword.
 */
package com.sw.edc.presenter;

public interface ItemListener {
    void loadFirstPage(String keyword);

    void loadNextPage(String keyword);
}
