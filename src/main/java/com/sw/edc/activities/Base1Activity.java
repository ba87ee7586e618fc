/*
 * Base activity offering helpers that fill ListView, GridView and RecyclerView with placeholder
 * rows named "Item 1" to "Item n", optionally below a blank header of a given height. It can also
 * read the theme's action bar height and the content view's current height. Resume and pause are
 * forwarded to JPush and Umeng analytics.
 */
package com.sw.edc.activities;

import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.sw.edc.R;
import com.sw.edc.adapter.HeaderListAdapter;
import com.sw.edc.adapter.StringListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class Base1Activity extends FragmentActivity {
    
    private static final int DEFAULT_ITEM_COUNT = 100;
    private static final int SHORT_ITEM_COUNT = 3; // 不足满屏的元素

    /**
     * 通过TypedValue遍历资源中的所有attr,寻找相匹配的属性，通过TypedArray就可以取得该属性的值。
     */
    protected int getActionBarHeight() {
        // Reads actionBarSize as a pixel size; -1 comes back when it can't be resolved. The
        // TypedArray is recycled only after the value is read, since it can't be used once
        // recycled.
        TypedValue tv = new TypedValue();
        int[] abSzAttr = new int[] { R.attr.actionBarSize };
        TypedArray a = obtainStyledAttributes(tv.data, abSzAttr);
        int res = a.getDimensionPixelSize(0, -1); // 下标从0开始
        a.recycle();
        return res;
    }

    protected int getContentHeight() {
        // Returns 0 until the content view has been laid out.
        return findViewById(android.R.id.content).getHeight();
    }

    public static ArrayList<String> createDefaultItems() {
        return createItems(DEFAULT_ITEM_COUNT);
    }

    public static ArrayList<String> createItems(int count) {
        ArrayList<String> items = new ArrayList<>();
        // Labels start at 1: a count of 3 gives Item 1, Item 2 and Item 3, and a count of 0 or
        // less gives an empty list.
        for (int i = 1; i <= count; i++) {
            items.add("Item " + i);
        }
        return items;
    }

    protected void setupListView(ListView listView) {
        setupListView(listView, DEFAULT_ITEM_COUNT);
    }

    protected void setupShortListView(ListView listView) {
        setupListView(listView, SHORT_ITEM_COUNT);
    }

    protected void setupListView(ListView listView, int count) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                createItems(count));

        listView.setAdapter(adapter);
    }

    protected void setupListViewWithHeader(ListView listView, int headerHeight) {
        setupListViewWithSpacer(listView, headerHeight, DEFAULT_ITEM_COUNT);
    }

    protected void setupListViewWithSpacer(ListView listView, int headerHeight, int itemCount) {
        View header = new View(this);
        // AbsListView.LayoutParams is the params type a ListView child takes.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight));
        header.setMinimumHeight(headerHeight);
        header.setClickable(true);
        setupListViewWithHeaderView(listView, header, itemCount);
    }

    protected void setupListViewWithHeaderView(ListView listView, View header, int itemCount) {
        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(header);
        setupListView(listView, itemCount);
    }

    protected void setupGridView(GridView gridView) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                createDefaultItems());

        gridView.setAdapter(adapter);
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView, DEFAULT_ITEM_COUNT);
    }

    protected void setupShortRecyclerView(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView, SHORT_ITEM_COUNT);
    }

    protected void setupRecyclerView(RecyclerView recyclerView, int itemCount) {
        StringListAdapter adapter = new StringListAdapter(this, createItems(itemCount));
        recyclerView.setAdapter(adapter);
    }

    protected void setupRecyclerViewWithSpacer(RecyclerView recyclerView, int headerHeight) {
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight));
        header.setMinimumHeight(headerHeight);
        header.setClickable(true);
        setupRecyclerViewWithHeader(recyclerView, header);
    }

    protected void setupRecyclerViewWithHeader(RecyclerView recyclerView, View header) {
        // Always holds DEFAULT_ITEM_COUNT (100) rows, whatever header is passed.
        HeaderListAdapter adapter = new HeaderListAdapter(this, createDefaultItems(), header);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs to JPush and Umeng analytics.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }
}
