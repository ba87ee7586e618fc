/*
 * Fills list, grid and recycler views with the same string items, optionally with a header view,
 * and measures the action bar and content area through the hosting activity. Every setup method
 * gets its items from getCachedItems, and both height helpers return 0 while no activity is
 * attached.
 */
package com.sw.edc.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.sw.edc.R;
import com.sw.edc.activities.Base1Activity;
import com.sw.edc.adapter.HeaderListAdapter;
import com.sw.edc.adapter.StringListAdapter;

import java.util.ArrayList;

public abstract class BaseListFragment extends BaseFragment {

	/**
	 * Each call asks Base1Activity.createDefaultItems again, so every adapter built below is given
	 * whatever that method returns at the time.
	 */
	public static ArrayList<String> getCachedItems() {
		return Base1Activity.createDefaultItems();
	}

	protected int getActionBarHeight() {
		int actionBarHeight = 0;
		Activity activity = getActivity();
		if (activity != null) {
			TypedValue tv = new TypedValue();
			int[] attr = new int[] { R.attr.actionBarSize };
			// getDimensionPixelSize falls back to -1 when actionBarSize does not resolve, so
			// callers can see -1 as well as the 0 used for a detached fragment; recycle returns
			// the TypedArray after reading.
			TypedArray typedArray = activity.obtainStyledAttributes(tv.data, attr);
			actionBarHeight = typedArray.getDimensionPixelSize(0, -1);
			typedArray.recycle();
		}
		return actionBarHeight;
	}

	protected int getContentHeight() {
		Activity activity = getActivity();
		if (activity == null) {
			return 0;
		}
		// The height is 0 until the content view has gone through layout, so this is only
		// meaningful after the first layout pass.
		return activity.findViewById(android.R.id.content).getHeight();
	}

	protected void setupListView(ListView listView) {
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getCachedItems()));
	}

	protected void setupListViewWithHeader(ListView listView, View headerView) {
		// The header is added before setupListView sets the adapter, since older ListView versions
		// reject addHeaderView after setAdapter.
		listView.addHeaderView(headerView);
		setupListView(listView);
	}

	protected void setupGridView(GridView gridView) {
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getCachedItems()));
	}

	protected void setupObservableGrid(ObservableGridView gridView, View headerView) {
		// Same order as the list version: header first, then the adapter.
		gridView.addHeaderView(headerView);
		setupGridView(gridView);
	}

	protected void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setAdapter(new StringListAdapter(getActivity(), getCachedItems()));
	}

	protected void setupRecyclerViewWithHeader(RecyclerView recyclerView, View headerView) {
		// RecyclerView has no header API, so the header view is handed to the adapter, which
		// places it among the items.
		recyclerView.setAdapter(new HeaderListAdapter(getActivity(), getCachedItems(), headerView));
	}

}
