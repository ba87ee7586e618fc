/*
 * Shows a list of Viewpoint comments as RecyclerView rows. Each row shows the author's avatar,
 * nickname, job and seniority line and relative time, plus an EDC thumbnail and the comment text.
 * When the comment targets another user, the text gets a styled reply prefix. setData replaces the
 * rows and addData appends to them, and both redraw the whole list. onCreateViewHolder inflates a
 * single row layout and onBindViewHolder hands each row to bindItem. A row tap passes the
 * comment's edcId to the listener given to setListener.
 */
package com.sw.edc.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.SearchFragment2;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = CommentDetailAdapter.class.getSimpleName();
    /**
     * Optional row-tap callback. While it is null, taps are ignored.
     */
    private SearchFragment2.OnItemClickListener listener;

    /**
     * The adapter's own list. setData and addData copy elements into it, so later changes to the
     * caller's list do not change the rows shown.
     */
    private List<Viewpoint> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public CommentDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces every row with the given list and redraws. An empty list clears the view. A null
     * list makes addAll throw.
     */
    public void setData(List<Viewpoint> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        Logger.d(TAG, "  commentDetail data.size =" + this.items.size());
    }

    /**
     * Appends a page after the existing rows, so 10 rows plus 5 added gives 15. The whole list is
     * redrawn, not only the new range.
     */
    public void addData(List<Viewpoint> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(SearchFragment2.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_mine_comment_detail, parent, false);
        return new CommentDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CommentDetailHolder is ever created, so this check just guards the cast.
        if (holder instanceof CommentDetailHolder) {
            bindItem((CommentDetailHolder) holder, position);
        }
    }

    /**
     * Fills one row from items at this position. Each block checks its own nested object, so a
     * missing user or edc leaves only those views untouched.
     */
    private void bindItem(CommentDetailHolder holder, int position) {
        final Viewpoint item = items.get(position);
        if (item != null) {
            if (item.user != null) {
                if (!TextUtils.isEmpty(item.user.avatar)) {
                    Uri uri = Uri.parse(item.user.avatar);
                    holder.avatar.setImageURI(uri);
                }
                holder.nickname.setText(item.user.nickname + "");
                // Fills the occupation_info format string with the job name and the seniority as
                // formatted by KeyboardUtils.
                holder.job.setText(String.format(context.getString(R.string.occupation_info), item.user.jobName,
                    KeyboardUtils.formatSeniority(item.user.seniority)) + "");
                // Relative time is set only inside the user check, so a comment without a user
                // leaves the time view unset.
                holder.time.setText(TimeFormatUtil.formatRelativeTime(item.createTime));
            }

            if (item.edc != null && !TextUtils.isEmpty(item.edc.thumbnail)) {
                // Requests a thumbnail URL for an 80dp by 80dp size, converted to pixels for this
                // screen's density.
                String thumbnailUrl = ImageUrlUtil.buildThumbnailUrl(item.edc.thumbnail, DensityUtils.dp2px
                    (context, 80), DensityUtils.dp2px(context, 80));
                Uri url = Uri.parse(thumbnailUrl);
                holder.picture.setImageURI(url);
                Logger.d(this.TAG, "commendUrl =" + thumbnailUrl);
            }
            if (item.atUser != null) {
                // The prefix is built from the replied-to user's nickname. Its length marks where
                // styling switches from prefix to comment body.
                String nameStr = String.format(context.getString(R.string.comment_detail_replay), item.atUser.nickname);
                int length = nameStr.length();
                holder.commentText.setText(buildReplySpan(nameStr + item.content, length));
            } else {
                // A plain comment with no reply target is shown without any spans.
                holder.commentText.setText(item.content + "");
            }

            if (item.user != null) {
                // The listener is read when the tap happens, so one set after binding still
                // receives it. The callback gets edcId rather than a comment id.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(item.edcId);
                        }
                    }
                });
            }
        }
    }

    // Bold, dark reply prefix followed by the comment text in a lighter color
    private SpannableStringBuilder buildReplySpan(String content, int nameLen) {
        // nameLen is never past the end, because content always starts with the prefix. Example: a
        // 6-character prefix plus "hi" gives 8 characters. Characters 0 to 5 get bold and
        // black_2d3e, characters 6 and 7 get black_5059, and all 8 get the size span.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
            R.color.black_2d3e)), 0, nameLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
            R.color.black_5059)), nameLen, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // One size span covers the whole string, with 14sp converted to pixels.
        style.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14)), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CommentDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;
        SimpleDraweeView picture;
        TextView commentText;
        TextView time;


        public CommentDetailHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemComment);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            commentText = (TextView) itemView.findViewById(R.id.tvComment);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
