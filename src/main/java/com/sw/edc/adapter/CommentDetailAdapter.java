/*
 * Feeds a RecyclerView with a flat list of Viewpoint replies, one item_comment_detail row each.
 * Callers replace the list with setData, put a new reply on top with prependItem, or add a page
 * with appendData; each call redraws every row. Binding fills the avatar, nickname, job line and
 * author badge from the reply's user. When the reply targets another user, the text is prefixed
 * with a bold formatted label. Tapping a row passes the reply's id and nickname to the listener
 * set through setReplyListener.
 */
package com.sw.edc.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.activities.CommentDetailActivity;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = CommentDetailAdapter.class.getSimpleName();
    /**
     * Owned by the adapter: the set and append methods copy the caller's elements in, so later
     * changes to the caller's list do not show until another call.
     */
    private List<Viewpoint> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setReplyListener is called; row clicks do nothing while it is null.
     */
    private CommentDetailActivity.OnCommentReplyListener listener;
    public CommentDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces all rows with the given list; a null list throws from addAll.
     */
    public void setData(List<Viewpoint> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
        Logger.d(TAG,"  commentDetail data.size ="+items.size());
    }

    /**
     * 添加回复至列表首位
     */
    public void prependItem(Viewpoint viewpoint) {
        // Index 0 makes the new reply the first row shown. notifyDataSetChanged rebinds every row,
        // because every existing position shifts by one.
        items.add(0,viewpoint);
        notifyDataSetChanged();
        Logger.d(TAG," addData  commentDetail data.size ="+items.size());
    }

    /**
     * 追加数据
     */
    public void appendData(List<Viewpoint> data) {
        // Adds the page after the existing rows and keeps their positions; an empty list leaves
        // the count unchanged but still triggers a full redraw.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setReplyListener(CommentDetailActivity.OnCommentReplyListener replyListener) {
        this.listener = replyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_comment_detail, viewGroup, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommentViewHolder) {
            bindCommentItem((CommentViewHolder)holder, position);
        }
    }

    private void bindCommentItem(CommentViewHolder holder, int position)
    {
        final Viewpoint viewpoint = items.get(position);
        if(viewpoint != null)
        {
            if(viewpoint.user != null)
            {
                if (!TextUtils.isEmpty(viewpoint.user.avatar)) {
                    Uri uri = Uri.parse(viewpoint.user.avatar);
                    holder.avatar.setImageURI(uri);
                } else {
                    // Clearing the image matters because holders are recycled: without it, a row
                    // for a user with no avatar would keep the previous row's picture.
                    holder.avatar.setImageURI((Uri) null);
                }

                // String concatenation turns a null nickname into the text null rather than
                // throwing.
                holder.nickname.setText(""+viewpoint.user.nickname);
                holder.job.setText("" + String.format(context.getString(R.string.occupation_info),viewpoint.user.jobName, KeyboardUtils.formatSeniority(viewpoint.user.seniority)));

                // The listener field is read at click time, not bind time, so a listener set after
                // binding still gets the click. The click listener is attached only when the reply
                // has a user.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            //设置被回复对象
                            listener.onReplyClick(viewpoint.id,viewpoint.user.nickname);
                        }
                    }
                });

                if(viewpoint.edc != null)
                {
                    // The author badge shows only when the replier's userId matches the userId of
                    // the edc the reply belongs to; with no edc the badge is hidden.
                    if(viewpoint.user.userId == viewpoint.edc.userId)
                    {
                        holder.author.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.author.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.author.setVisibility(View.GONE);
                }
            }

            if(viewpoint.atUser != null)
            {
                String replyLabel = String.format(context.getString(R.string.comment_detail_replay),viewpoint.atUser.nickname);
                // startIndex is the boundary between label and reply text in the combined string:
                // for a 6-character label and 12-character content, 0 to 6 becomes the styled
                // label and 6 to 18 the content.
                int startIndex = replyLabel.length();
                String content = replyLabel+viewpoint.content;
                holder.content.setText(buildReplyText(content,startIndex));
            }
            else
            {
                holder.content.setText(""+viewpoint.content);
            }

        }
    }

    /**
     * Styles text in two parts split at index. Characters before index get bold and one colour,
     * the rest another colour, and the whole string gets a 14sp size converted to pixels by
     * DensityUtils. index must lie between 0 and text.length(), because setSpan throws for spans
     * outside the text.
     */
    private SpannableStringBuilder buildReplyText(String text,int index)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        //replyLabel,以粗体显示
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(boldSpan,0,index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //replyLabel 颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black_2d3e)),0,index,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //content 颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black_5059)),index,text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(context,14.0F));

        spannableStringBuilder.setSpan(textSizeSpan,0,text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class CommentViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout container;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;
        TextView author;
        TextView replyLabel;
        TextView content;

        /**
         * Looks up the row views once when the holder is created, so each bind only sets values.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llItemComment);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job =  (TextView) itemView.findViewById(R.id.tvJob);
            author = (TextView)itemView.findViewById(R.id.tvAuthor);
            replyLabel = (TextView)itemView.findViewById(R.id.tvReply);
            content = (TextView) itemView.findViewById(R.id.tvComment);
        }
    }
}
