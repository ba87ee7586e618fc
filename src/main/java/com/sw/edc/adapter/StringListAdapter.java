/*
 * Shows strings in a RecyclerView, one per row, using the platform one-line list layout.
 * onCreateViewHolder and onBindViewHolder delegate to the public inflateViewHolder and bindItem.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller's later changes show only after the caller
     * sends a notify call.
     */
    private ArrayList<String> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StringViewHolder instances.
        bindItem((StringViewHolder) holder, position);
    }

    public StringListAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StringViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because all rows are alike.
        return new StringViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    public void bindItem(StringViewHolder holder, int position) {
        holder.text.setText(items.get(position));
    }

    static class StringViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public StringViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

}
