package com.sw.edc.fragments;

import com.sw.edc.model.data.Favorite;

import java.util.List;

/**
 * Receives Favorite lists for initial load, refresh and appended pages.
 */
public interface GoodsDataCallback
{
    void onDataLoaded(List<Favorite> goods);

    void onDataRefreshed(List<Favorite> goods);

    void onDataAppended(List<Favorite> goods);

    //设置加载状态
    void setLoading(boolean isLoading);
}
