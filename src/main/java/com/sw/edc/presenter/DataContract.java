/*
 * Declares loading all data, or loading it for a single int type.
 */
package com.sw.edc.presenter;

public interface DataContract {

    void loadAll();

    void loadByType(int type);
}
