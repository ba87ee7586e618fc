/*
 * Lists EdcSummary entries in a RecyclerView. Each row shows a square cover thumbnail, the
 * introduction, the like state and the author's avatar, nickname and occupation line. setItems
 * replaces the list and addItems appends to it, and both redraw every row. setLiked changes one
 * entry's favorite flag and like count in place and redraws, so the next bind shows the new state.
 * Tapping a row passes the entry's id to the LabelClickListener if one is set.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.activities.LabelDetailActivity.LabelClickListener;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = LabelDetailAdapter2.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter owns this list: setItems and addItems copy elements in, so later changes to the
     * caller's list do not reach it.
     */
    private List<EdcSummary> items = new ArrayList<>();

    private LabelClickListener listener;

    public LabelDetailAdapter2(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<EdcSummary> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries, so earlier rows keep their positions; everything is still
     * redrawn.
     */
    public void addItems(List<EdcSummary> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(LabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the first entry whose id equals edcId; the break leaves any later duplicates
     * untouched. A like adds one to likeCount, and an unlike subtracts one but never goes below
     * zero: 3 becomes 2, and 0 stays 0. With no match nothing changes and nothing is redrawn.
     * edcId must be non-null because equals is called on it.
     */
    public void setLiked(String edcId, boolean liked) {
        for (int i=0; i<this.items.size(); i++) {
            if (edcId.equals(this.items.get(i).id)) {
                this.items.get(i).favorite = liked;
                if (liked) {
                    this.items.get(i).likeCount++;
                }
                else {
                    if (this.items.get(i).likeCount > 0) {
                        this.items.get(i).likeCount--;
                    }
                }
                // Redraws every row so the bound icon, colour and count pick up the new values.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The base class returns 0 for every position, so all rows use the single item_label_detail
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_label_detail, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelViewHolder) {
            bindItem((LabelViewHolder)holder, position);
        }
    }

    /**
     * A null entry is skipped entirely, so the row keeps whatever it showed for its last entry.
     */
    private void bindItem(LabelViewHolder holder, int position) {
        final EdcSummary summary = items.get(position);
        if (summary != null) {
            if (!TextUtils.isEmpty(summary.thumbnail)) {
                // Asks for a thumbnail half the screen width on each side; on a 1080-pixel-wide
                // screen that is 540 by 540.
                Uri coverUri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(summary.thumbnail,
                        ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenWidth(context) / 2));
                // Ratio 1 keeps the cover square whatever size the loaded image is.
                holder.coverImage.setAspectRatio(1);
                holder.coverImage.setImageURI(coverUri);
            } else {
                // A null URI clears the image, so a recycled row does not keep the previous
                // entry's cover.
                holder.coverImage.setImageURI((Uri) null);
            }
            // Concatenating with "" turns a null introduction into the text "null" instead of
            // throwing.
            holder.contentView.setText("" + summary.introduction);
            bindLikeState(holder.likeCount, holder.likeIcon, summary);
            if (summary.user != null) {
                if (!TextUtils.isEmpty(summary.user.avatar)) {
                    Uri avatarUri = Uri.parse(summary.user.avatar);
                    holder.avatarView.setImageURI(avatarUri);
                } else {
                    holder.avatarView.setImageURI((Uri) null);
                }
                holder.nicknameView.setText("" + summary.user.nickname);
                // The template gets the job name first and the formatted seniority second; a null
                // jobName is printed as "null" by String.format.
                holder.jobView.setText("" + String.format(context.getString(R.string.occupation_info), summary.user.jobName
                                                        , KeyboardUtils.formatSeniority(summary.user.seniority)));
            } else {
                // Without a user, all three author views are blanked, so a recycled row does not
                // show a previous author.
                holder.avatarView.setImageURI((Uri) null);
                holder.nicknameView.setText("");
                holder.jobView.setText("");
            }
            // summary is captured as final, so a tap reports the id bound here. The listener field
            // is read at tap time, so a listener set after binding still receives it.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLabelClick(summary.id);
                    }
                }
            });

        }
    }

    /**
     * Picks the selected icon and the R.color.red_ff28 text colour when favorite is true, and the
     * default icon and R.color.gray_b8bd otherwise. The count text is written in both cases.
     */
    private void bindLikeState(TextView countView, ImageView iconView, EdcSummary summary) {
        if (summary.favorite) {
            iconView.setBackgroundResource(R.mipmap.ic_like_tag_selected);
            countView.setTextColor(ContextCompat.getColor(context, R.color.red_ff28));
        }
        else {
            iconView.setBackgroundResource(R.mipmap.ic_like_tag_default);
            countView.setTextColor(ContextCompat.getColor(context, R.color.gray_b8bd));
        }
        countView.setText("" + summary.likeCount);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the row's views once per holder, so binding reuses them instead of searching the
     * layout again.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        SimpleDraweeView coverImage;
        ImageView likeIcon;
        TextView likeCount;
        TextView contentView;
        SimpleDraweeView avatarView;
        TextView nicknameView;
        TextView jobView;

        public LabelViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rlItemLabel);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.sdvPic);
            likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            likeCount = (TextView) view.findViewById(R.id.tvLickCount);
            contentView = (TextView) view.findViewById(R.id.tvItemContent);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.sdvAvator);
            nicknameView = (TextView) view.findViewById(R.id.tvNickname);
            jobView = (TextView) view.findViewById(R.id.tvJob);
        }
    }

}
