/*
 * Lists EdcRecommend entries as feed cards in a RecyclerView. Each card shows the author's avatar,
 * nickname and occupation, the introduction, a full-width square picture, a hot count, a like
 * count and up to three comments. setItems and addItems copy entries into an owned list and redraw
 * everything, and setLiked changes one entry's like state in place. Each bind rebuilds every view
 * of a recycled card from the entry at that position and clears whatever that entry lacks. Taps on
 * the card, the avatar and the "more" link go to the RecommendItemClickListener, and each handler
 * checks at tap time that one is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.RecommendFlowFragment.RecommendItemClickListener;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendEdcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = RecommendEdcAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Owned list: setItems and addItems copy elements in, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<EdcRecommend> items = new ArrayList<>();

    private RecommendItemClickListener listener;

    public RecommendEdcAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<EdcRecommend> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end, so earlier cards keep their positions, yet every row is still redrawn.
     */
    public void addItems(List<EdcRecommend> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(RecommendItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Matches on edcId and updates only the first hit. A like raises likeCount by one, for example
     * 5 to 6. An unlike lowers it by one but never below zero, so 0 stays 0. With no match nothing
     * changes and nothing is redrawn. edcId must be non-null.
     */
    public void setLiked(String edcId, boolean liked) {
        for (int i = 0; i < this.items.size(); i++) {
            if (edcId.equals(this.items.get(i).edcId)) {
                this.items.get(i).favorite = liked;
                if (liked) {
                    this.items.get(i).likeCount++;
                } else {
                    if (this.items.get(i).likeCount > 0) {
                        this.items.get(i).likeCount--;
                    }
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The base class returns 0, so every card uses the one layout inflated in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_edc_edc, parent, false);
        return new EdcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EdcViewHolder) {
            bindItem((EdcViewHolder) holder, position);
        }
    }

    /**
     * Avatar, name and occupation are set only when user is present, and cleared otherwise. The
     * avatar listener is also attached only in that case, and removed otherwise.
     */
    private void bindItem(EdcViewHolder holder, int position) {
        final EdcRecommend item = this.items.get(position);
        // A user with no avatar and a missing user both clear the image, so a recycled card shows
        // no earlier avatar.
        if (item.user != null && !TextUtils.isEmpty(item.user.avatar)) {
            Uri avatarUri = Uri.parse(item.user.avatar);
            holder.avatar.setImageURI(avatarUri);
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        // An empty nickname gives blank text rather than the string "null" that plain
        // concatenation would produce.
        if (item.user != null && !TextUtils.isEmpty(item.user.nickname)) {
            holder.nameView.setText("" + item.user.nickname);
        } else {
            holder.nameView.setText("");
        }
        if (item.user != null) {
            String info = context.getString(R.string.occupation_info);
            // occupation_info takes the job name first, then the seniority passed through
            // KeyboardUtils.formatSeniority.
            holder.workView.setText(String.format(info, item.user.jobName, KeyboardUtils.formatSeniority(item.user.seniority)));
        } else {
            holder.workView.setText("");
        }
        // Concatenation turns a null introduction into the text "null".
        holder.contentView.setText("" + item.introduction);
        if (!TextUtils.isEmpty(item.thumbnail)) {
            // Requests the thumbnail at the full screen width on both sides, for example 1080 by
            // 1080 on a 1080-pixel-wide screen; ratio 1 keeps the view square.
            Uri pictureUri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(item.thumbnail,
                    ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)));
            holder.pictureView.setAspectRatio(1);
            holder.pictureView.setImageURI(pictureUri);
        } else {
            holder.pictureView.setImageURI((Uri) null);
        }
        // Shows hot as plain decimal text.
        holder.hotView.setText("" + item.hot);
        bindLikeButton(holder.likeView, item);
        // item.viewpoints must be non-null, because bindComments calls size() on it first.
        bindComments(holder, item.viewpoints, item);

        // Any tap on the card body reports the entry's edcId.
        holder.flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdcClicked(item.edcId);
                }
            }
        });
        if (item.user != null ) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClicked(item.user.userId);
                    }
                }
            });
        } else {
            holder.avatar.setOnClickListener(null);
        }
    }

    /**
     * Sets the selected or default drawable on the left of the like text at its intrinsic size,
     * then writes likeCount. Like the other views, it is fully reset on each bind.
     */
    private void bindLikeButton(TextView likeView, EdcRecommend item) {
        if (item.favorite) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.mipmap.ic_home_like_selected), null, null, null);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.mipmap.ic_home_like_default), null, null, null);
        }
        likeView.setText("" + item.likeCount);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fills at most three comment slots; the loop visits every comment but only indices 0 to 2
     * match a case. Each comment's user must be non-null, since its nickname is read. The "more"
     * link appears only with a third comment. Its text formats viewpointCount, not the list size:
     * with five comments, three slots fill and the link shows viewpointCount.
     */
    private void bindComments(EdcViewHolder holder, List<Viewpoint> comments, final EdcRecommend item) {
        // A list size cannot be negative, so this only matches an empty list, which hides the
        // whole comment block.
        if (comments.size() <= 0) {
            holder.commentsLayout.setVisibility(View.GONE);
        } else {
            holder.commentsLayout.setVisibility(View.VISIBLE);
        }
        // Slots past the last comment and the "more" link are hidden, so a reused row shows none
        // of an earlier item's comments.
        holder.comment2Layout.setVisibility(View.GONE);
        holder.comment3Layout.setVisibility(View.GONE);
        holder.moreView.setVisibility(View.GONE);
        for (int j = 0; j < comments.size(); j++) {
            Viewpoint comment = comments.get(j);
            switch (j) {
                case 0:
                    // Slot 1 is not reset to hidden above: an empty list hides the whole block,
                    // and any non-empty list fills slot 1.
                    holder.comment1Layout.setVisibility(View.VISIBLE);
                    // The author's nickname is followed by a colon, ahead of the comment text.
                    holder.commentName1.setText(comment.user.nickname + ":");
                    holder.commentContent1.setText(comment.content);
                    break;
                case 1:
                    holder.comment2Layout.setVisibility(View.VISIBLE);
                    holder.commentName2.setText(comment.user.nickname + ":");
                    holder.commentContent2.setText(comment.content);
                    break;
                case 2:
                    holder.comment3Layout.setVisibility(View.VISIBLE);
                    holder.commentName3.setText(comment.user.nickname + ":");
                    holder.commentContent3.setText(comment.content);
                    holder.moreView.setVisibility(View.VISIBLE);
                    String moreInfo = context.getResources().getString(R.string.recommend_more);
                    holder.moreView.setText(String.format(moreInfo, item.viewpointCount));
                    // Reached only when a third comment exists; the tap passes the entry's id and
                    // its total comment count.
                    holder.moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCommentClicked(item.edcId, item.viewpointCount);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up all card views once per holder so that binding only sets their content.
     */
    public static class EdcViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nameView;
        TextView workView;
        TextView contentView;
        SimpleDraweeView pictureView;
        TextView hotView;
        TextView likeView;
        LinearLayout commentsLayout;
        LinearLayout comment1Layout;
        LinearLayout comment2Layout;
        LinearLayout comment3Layout;
        TextView commentName1;
        TextView commentContent1;
        TextView commentName2;
        TextView commentContent2;
        TextView commentName3;
        TextView commentContent3;
        TextView moreView;
        LinearLayout flowLayout;

        public EdcViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.sdvHead);
            nameView = (TextView) view.findViewById(R.id.tvItemName);
            workView = (TextView) view.findViewById(R.id.tvItemWork);
            contentView = (TextView) view.findViewById(R.id.tvItemContent);
            pictureView = (SimpleDraweeView) view.findViewById(R.id.sdvItemContent);
            hotView = (TextView) view.findViewById(R.id.tvItemHot);
            likeView = (TextView) view.findViewById(R.id.tvItemLike);
            commentsLayout = (LinearLayout) view.findViewById(R.id.llItemComment);
            comment1Layout = (LinearLayout) view.findViewById(R.id.llItemComment1);
            comment2Layout = (LinearLayout) view.findViewById(R.id.llItemComment2);
            comment3Layout = (LinearLayout) view.findViewById(R.id.llItemComment3);
            commentName1 = (TextView) view.findViewById(R.id.tvCommentName1);
            commentName2 = (TextView) view.findViewById(R.id.tvCommentName2);
            commentName3 = (TextView) view.findViewById(R.id.tvCommentName3);
            commentContent1 = (TextView) view.findViewById(R.id.tvCommentContent1);
            commentContent2 = (TextView) view.findViewById(R.id.tvCommentContent2);
            commentContent3 = (TextView) view.findViewById(R.id.tvCommentContent3);
            moreView = (TextView) view.findViewById(R.id.tvCommentMore);
            flowLayout = (LinearLayout) view.findViewById(R.id.llItemFlow);
        }
    }

}
