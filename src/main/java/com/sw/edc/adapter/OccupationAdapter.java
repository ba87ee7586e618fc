/*
 * Shows job entries as tappable tiles, each with a background image and a name, and reports the
 * tapped Job to the OnDiscoverItemListener. setOccupations copies the given list after dropping
 * the first entry whose jobId equals AppConfig.PAGE_INDEX_START, then redraws. Binding reads from
 * that copy by position, and getItemCount reports its size.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.DiscoverFragment;
import com.sw.edc.model.Job;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-职业
 */
public class OccupationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = OccupationAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private List<Job> occupations = new ArrayList<>();
    private DiscoverFragment.OnDiscoverItemListener clickListener;

    public OccupationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Removes the matching entry from the caller's list itself, not only from the copy, so the
     * caller sees one fewer element afterwards. The break stops the loop after the first match,
     * which also avoids skipping an element after the index shift. With no match, the copy holds
     * every entry.
     */
    public void setOccupations(List<Job> occupations) {
        this.occupations.clear();
        for(int i=0;i<occupations.size();i++)
        {
            if(occupations.get(i).jobId == AppConfig.PAGE_INDEX_START )
            {
                occupations.remove(i);
                break;
            }
        }

        this.occupations.addAll(occupations);
        notifyDataSetChanged();
        Logger.d(TAG,"  occupation   setdatas datas.size()="+this.occupations.size());
    }

    public void setClickListener(DiscoverFragment.OnDiscoverItemListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_discover_occupation_occupation, viewGroup, false);
        return new OccupationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OccupationViewHolder) {
            bindOccupationItem((OccupationViewHolder)holder, position);
        }
    }

    private void bindOccupationItem(OccupationViewHolder holder, int position)
    {
        final Job job = occupations.get(position);
        if(job != null)
        {
            // Image and name are set only when present, so an empty field leaves that view as it
            // was.
            if (!TextUtils.isEmpty(job.thumbnail)) {
                Uri uri = Uri.parse(job.thumbnail);
                holder.background.setImageURI(uri);
            }

            if(!TextUtils.isEmpty(job.name))
            {
                holder.name.setText(job.name);
            }

            // The listener field is read at tap time; the captured job is the one bound at this
            // position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onOccupationClick(job);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return occupations.size();
    }

    /**
     * Looks up the tile views once per holder, so each bind only sets values.
     */
    public static class OccupationViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        SimpleDraweeView background;
         TextView name;

        public OccupationViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rlItemOccu);
            background = (SimpleDraweeView) itemView.findViewById(R.id.sdvBg);
            name = (TextView) itemView.findViewById(R.id.tvJobNameC);
        }
    }
}
