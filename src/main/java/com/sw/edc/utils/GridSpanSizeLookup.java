/*
 * Tells a GridLayoutManager how many columns each position spans. Footer positions of an
 * OccupationUserAdapter take the full spanCount; all other positions, and every position of any
 * other adapter, take one column.
 */
package com.sw.edc.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sw.edc.adapter.OccupationUserAdapter;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * The default of 2 is always overwritten by the constructor's spanCount.
     */
    private int spanCount =2;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public GridSpanSizeLookup(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isFooter = false;
        if (adapter instanceof OccupationUserAdapter) {
            isFooter = ((OccupationUserAdapter) adapter).isFooter(position);
        }
        return isFooter ? spanCount : 1;
    }
}
