/*
 * Feeds a RecyclerView with label items, each showing a label name. A tap reports that label's id
 * and name to the listener set through setListener. setLabels copies the given list into the
 * adapter's own list and rebinds everything.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity;
import com.sw.edc.model.Label;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = LabelAdapter.class.getSimpleName();

    private List<Label> labels = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private EdcDetailActivity.OnItemActionListener listener;

    public LabelAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setLabels(List<Label> labels){
        this.labels.clear();
        // The caller's list must not be null; items are copied, so later edits to it show only
        // after another setLabels call.
        this.labels.addAll(labels);
        Logger.debug(TAG, "edcdetail label.size = " + this.labels.size());
        notifyDataSetChanged();
    }

    public void setListener(EdcDetailActivity.OnItemActionListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_edc_detail_end_label, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates LabelViewHolder, so this cast always holds.
        bindLabel((LabelViewHolder) holder, position);
    }

    private void bindLabel(LabelViewHolder holder, int position) {
        final  Label label = labels.get(position);
        Logger.debug(TAG,"label name = " + label.name);
        // An empty name leaves the text view as it was.
        if (!TextUtils.isEmpty(label.name)){
            holder.labelText.setText(label.name);
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // taps, and a null listener makes the tap do nothing.
        holder.labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onLabelClick(label.id, label.name);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        LinearLayout labelContainer;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tvEndLabel);
            labelContainer = (LinearLayout) itemView.findViewById(R.id.llItemLabel);

        }
    }
}
