/*
 * Shows EdcSummary entries in a RecyclerView, one card each with cover, like count, introduction
 * and the author's avatar, nickname and job line. setItems replaces the list and refreshes, while
 * appendItems only adds, so the view learns of new rows only when something else notifies it.
 * Clicking a card passes the summary's id to the listener given to setOnItemClickListener.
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
import com.sw.edc.activities.LabelDetailActivity;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = LabelDetailAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Owned list; entries from callers are copied in by setItems and appendItems.
     */
    private List<EdcSummary> items = new ArrayList<EdcSummary>();
    private LabelDetailActivity.LabelClickListener itemClickListener;
    private Context context;

    public LabelDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void setItems(List<EdcSummary> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<EdcSummary> items) {
        // No notify call happens here, so the caller has to refresh the adapter for the rows to
        // appear.
        this.items.addAll(items);
    }

    public void setOnItemClickListener(LabelDetailActivity.LabelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All rows share one layout, so viewType is not used.
        View view = inflater.inflate(R.layout.item_label_detail, parent, false);
        return new LabelDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelDetailViewHolder) {
            bindItem((LabelDetailViewHolder) holder, position);
        }
    }

    private void bindItem(LabelDetailViewHolder holder, final int position) {
        final EdcSummary item = items.get(position);
        // A null entry skips binding entirely, including the click listener.
        if (item != null) {
            if (!TextUtils.isEmpty(item.thumbnail)) {
                // Requests a square thumbnail at half the screen width, e.g. 540 by 540 on a
                // 1080-pixel-wide screen, shown with aspect ratio 1.
                Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(item.thumbnail, ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenWidth(context) / 2));
                holder.cover.setAspectRatio(1f);
                holder.cover.setImageURI(uri);
            } else {
                // Clearing keeps a recycled card from showing the previous row's image.
                holder.cover.setImageURI((Uri) null);
            }
            // Concatenating with "" turns the value into text, and a null field would read as
            // "null".
            holder.likeCount.setText("" + item.likeCount);
            holder.content.setText("" + item.introduction);
            if (item.user != null) {
                if (!TextUtils.isEmpty(item.user.avatar)) {
                    Uri uri = Uri.parse(item.user.avatar);
                    holder.avatar.setImageURI(uri);
                } else {
                    holder.avatar.setImageURI((Uri) null);
                }
                holder.nickname.setText("" + item.user.nickname);
                // The occupation_info format gets the job name and the seniority text from
                // KeyboardUtils.formatSeniority.
                holder.job.setText("" + String.format(context.getString(R.string.occupation_info), item.user.jobName, KeyboardUtils.formatSeniority(item.user.seniority)));
            } else {
                // Without a user, the author fields are cleared so recycled cards do not keep old
                // values.
                holder.avatar.setImageURI((Uri) null);
                holder.nickname.setText("");
                holder.job.setText("");
            }
            // The listener captures this item, so the id reported is that of the item bound now.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onLabelClick(item.id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; delegates to the default.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LabelDetailViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        SimpleDraweeView cover;
        TextView likeCount;
        TextView content;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;

        /**
         * Looks up each child view once so binding avoids repeated searches.
         */
        public LabelDetailViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rlItemLabel);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            likeCount = (TextView) itemView.findViewById(R.id.tvLickCount);
            content = (TextView) itemView.findViewById(R.id.tvItemContent);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvator);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);

        }
    }

}
