/*
 * Declares what a view implements to receive lists of Favorite items and to turn loading more on
 * or off.
 */
package com.sw.edc.fragments;

import com.sw.edc.model.data.Favorite;

import java.util.List;

public interface MineSearchView
{
    void showInitiativeData(List<Favorite> favorites);

    void appendData(List<Favorite> favorites);

    void showPassiveData(List<Favorite> favorites);

    //设置加载状态
    void setLoadMoreEnabled(boolean enabled);
}
