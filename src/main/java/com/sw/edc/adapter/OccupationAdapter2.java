/*
 * Shows a list of jobs with single selection, styling the selected row with a check icon and
 * larger dark text. The selection lives in each Job's selected flag, so it is held by the Job
 * objects themselves. selectPosition sets that flag for one index, clears it on the rest and
 * redraws; a row click reports the job to the listener and then selects that row.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.fragments.RecommendFragment;
import com.sw.edc.model.Job;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OccupationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String logTag = OccupationAdapter2.class.getSimpleName();
    /**
     * Owned by the adapter; setOccupations copies entries into it, though the Job objects are
     * shared with the caller.
     */
    private List<Job> occupations = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private RecommendFragment.JobClickListener listener;

    public void setOccupations(List<Job> occupations) {
        this.occupations.clear();
        this.occupations.addAll(occupations);
        notifyDataSetChanged();
        Logger.d(logTag, "  occupation   setdatas datas.size()=" + this.occupations.size());

    }

    public void selectPosition(int position) {

        // For 4 jobs and position 2, only job 2 ends up selected; a position outside 0..size-1
        // clears every flag.
        for (int i = 0; i < occupations.size(); i++) {
            if (i == position) {
                occupations.get(i).selected = true;
            } else {
                occupations.get(i).selected = false;
            }
        }

        // A full refresh, because both the old and the new selected rows need restyling.
        notifyDataSetChanged();
    }

    public void setListener(RecommendFragment.JobClickListener listener) {
        this.listener = listener;
    }

    public OccupationAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = inflater.inflate(R.layout.item_recommend_occupation_occupation, viewGroup, false);
        return new OccupationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so this check passes for every holder made by
        // onCreateViewHolder.
        if (holder instanceof OccupationViewHolder) {
            bindItem((OccupationViewHolder) holder, position);
        }
    }

    private void bindItem(OccupationViewHolder holder, final int position) {

        final Job entity = occupations.get(position);
        holder.nameText.setText(entity.name);
        // Both branches set visibility, colour and size, so a recycled view carries no style from
        // its previous job.
        if (entity.selected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black_2d3e));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.gray_8898));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, clicks neither report nor change the selection.
                if (listener != null) {
                    // The listener is called before selectPosition, so it runs while the previous
                    // selection is still stored.
                    listener.onJobClicked(entity.jobId, position);
                    selectPosition(position);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base, which gives the same view type for every row.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return occupations.size();
    }


    public static class OccupationViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;

        public TextView nameText;
        public ImageView checkIcon;


        public OccupationViewHolder(View itemView) {
            super(itemView);

            // The container is the row's click target set in bindItem.
            container = (RelativeLayout) itemView.findViewById(R.id.rlItemOccupation);
            nameText = (TextView) itemView.findViewById(R.id.tvOccupation);
            checkIcon = (ImageView) itemView.findViewById(R.id.ivOccupation);
        }
    }

}
