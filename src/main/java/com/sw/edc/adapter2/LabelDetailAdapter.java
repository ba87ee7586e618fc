/*
 * RecyclerView adapter listing posts as cards with a thumbnail, like icon and count, intro text,
 * author avatar, nickname and job line. setItems replaces the rows and addItems appends them, each
 * followed by a full refresh. updateLikeState flips the like flag of one post by id and adjusts
 * its count. A row tap passes the post id to the listener set with setListener.
 */
package com.sw.edc.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.activities.MinePublishDetailActivity;
import com.sw.edc.model.data.Post;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签详情列表Adapter
 */
public class LabelDetailAdapter extends Adapter<ViewHolder> {
    
    private final String tag = LabelDetailAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<Post> items;
    private Context context;
    private MinePublishDetailActivity.OnItemClickListener listener;
    
    /**
     * constructor
     *
     * @param context 上下文参数
     */
    public LabelDetailAdapter(Context context) {
        super();
        // The adapter owns this list. setItems and addItems copy into it, so later changes to a
        // caller's list don't show until the next call.
        items = new ArrayList<Post>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public void setItems(List<Post> items) {
        // Clears and then copies, replacing the whole content; a null argument throws from addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    /**
     * Appends and refreshes the list.
     */
    public void addItems(List<Post> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    public void setListener(MinePublishDetailActivity.OnItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Only the first post whose id equals key changes, and the count never goes below zero: a post
     * at 3 likes becomes 4 when liked, and one at 0 stays 0 when unliked, though its checked flag
     * still turns false. key must not be null, and nothing is refreshed when no id matches.
     */
    public void updateLikeState(String key, boolean isLike) {
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(items.get(i).id)) {
                items.get(i).checked = isLike;
                if (isLike) {
                    items.get(i).likeCount++;
                } else if (items.get(i).likeCount > 0) {
                    items.get(i).likeCount--;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_label_detail, parent, false);
        return new LabelViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder makes only LabelViewHolder.
        if (holder instanceof LabelViewHolder) {
            bindViewHolder((LabelViewHolder) holder, position);
        }
    }
    
    private void bindViewHolder(final LabelViewHolder holder, final int position) {
        final Post item = items.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.thumbnail)) {
                // The thumbnail is requested as a square of half the screen width, so a width of
                // 1080 asks for 540 by 540; an aspect ratio of 1 keeps the view square.
                Uri uri = Uri.parse(
                        ImageUrlUtil.buildThumbnailUrl(item.thumbnail, ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenWidth(context) / 2));
                holder.picture.setAspectRatio(1);
                holder.picture.setImageURI(uri);
            } else {
                // A null URI clears the image so that a recycled holder doesn't keep the previous
                // post's picture.
                holder.picture.setImageURI((Uri) null);
            }
            bindLikeState(holder.likeCount, holder.likeIcon, item);
            holder.contentText.setText("" + item.introduction);
            if (item.user != null) {
                if (!TextUtils.isEmpty(item.user.avatar)) {
                    Uri uri = Uri.parse(item.user.avatar);
                    holder.avatar.setImageURI(uri);
                } else {
                    holder.avatar.setImageURI((Uri) null);
                }
                holder.nickname.setText(item.user.nickname + "");
                // The job line fills occupation_info with the job name and the seniority as
                // formatted by KeyboardUtils.
                holder.job.setText(String.format(context.getString(R.string.occupation_info), item.user.jobName, KeyboardUtils.formatSeniority(item.user.seniority)) + "");
            } else {
                // Without a user, the avatar, nickname and job are all cleared, for the same reuse
                // reason.
                holder.avatar.setImageURI((Uri) null);
                holder.nickname.setText("");
                holder.job.setText("");
            }
            // A new listener on each bind captures this row's item, so the reported id matches
            // what is shown; clicks are dropped while no listener is set.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item.id);
                    }
                }
            });
        }
    }
    
    private void bindLikeState(TextView count,
                               ImageView likeIcon,
                               Post item) {
        // Liked posts get the selected icon with white count text, and the others get the default
        // icon with red text.
        if (item.checked) {
            likeIcon.setBackgroundResource(R.mipmap.ic_like_tag_selected);
            count.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            count.setTextColor(ContextCompat.getColor(context, R.color.red_ff28));
            likeIcon.setBackgroundResource(R.mipmap.ic_like_tag_default);
        }
        count.setText(item.likeCount + "");
    }
    
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    
    public static class LabelViewHolder extends ViewHolder {
        
        RelativeLayout itemLayout;
        SimpleDraweeView picture;
        ImageView likeIcon;
        TextView likeCount;
        TextView contentText;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;
        
        public LabelViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemLabel);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
            likeCount = (TextView) itemView.findViewById(R.id.tvLickCount);
            contentText = (TextView) itemView.findViewById(R.id.tvItemContent);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvator);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
        }
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
}
