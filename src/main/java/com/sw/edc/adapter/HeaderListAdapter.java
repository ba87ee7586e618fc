/*
 * Shows strings in a RecyclerView, optionally preceded by one header view supplied by the caller.
 * A header takes position 0 and shifts every string down by one. getItemCount, getItemViewType and
 * onBindViewHolder all apply this same offset.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class HeaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> items;
    private View headerView;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public HeaderListAdapter(Context context, ArrayList<String> items, View headerView) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.headerView = headerView;
    }

    @Override
    public int getItemCount() {
        // A null header adds no extra row.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type is used only when a header exists, and only at position 0.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders wrap the caller's view instance, while string rows inflate the platform
        // one-line list layout.
        return viewType == TYPE_HEADER ? new HeaderViewHolder(headerView) :
                new TextViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding.
        if (holder instanceof TextViewHolder) {
            // without a header the items start at position 0
            ((TextViewHolder) holder).textView.setText(items.get(headerView == null ? position : position - 1));
        }
    }

    /**
     * Caches the text1 view of the platform one-line layout.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
