/*
 * Declares a single load call for a presenter that fetches a list.
 */
package com.sw.edc.presenter;

public interface LoadContract {
    void load();
}
