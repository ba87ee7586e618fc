/*
 * Declares keyword-based first-page and next-page loads for paged lists.
 */
package com.sw.edc.presenter;

public interface PageListener {
    void loadFirstPage(String keyword); // refresh

    void loadNextPage(String keyword); // load more
}
