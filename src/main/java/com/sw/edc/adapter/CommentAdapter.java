/*
 * Feeds a RecyclerView with comment rows, each showing an avatar and a line of text. The caller
 * hands a list to setComments, which keeps a capped copy in the adapter's own list and asks for a
 * full rebind. onBindViewHolder then reads that copy by position. When a comment replies to
 * another user, a label is built from a string resource and that user's nickname and placed in
 * front of the content. buildHighlightedText then styles the result, and the label's length
 * decides where the styling changes.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = CommentAdapter.class.getSimpleName();

    /**
     * Owned list of at most five comments, cleared and refilled on every setComments call, so it
     * never shares the caller's list object.
     */
    private List<Viewpoint> comments = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public CommentAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // Shows at most the first five comments
    public void setComments(List<Viewpoint> comments){
        this.comments.clear();
        // The argument must not be null because size() is read first; with five or more items only
        // indexes 0 to 4 are copied, one by one.
        if (comments.size() >= 5){
            for (int i = 0; i < 5; i++){
                this.comments.add(comments.get(i));
            }
        } else {
            this.comments.addAll(comments);
        }

        // The item count can change in any way here, so the whole list is rebound instead of
        // notifying single items.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_edc_detail_comment_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            bindComment((CommentViewHolder) holder, position);
        }
    }

    private void bindComment(CommentViewHolder holder, int position) {
        Viewpoint comment = comments.get(position);

        // Text is set only for non-empty content; an empty comment leaves the view's text as it
        // was.
        if(!TextUtils.isEmpty(comment.content)){
            if (comment.atUser != null){
                String replyLabel = String.format(context.getString(R.string.comment_detail_replay), comment.atUser.nickname);
                // The label length marks where the styling switches; for example, a 6-character
                // label before 20 characters of content gives headIndex 6 and a 26-character text.
                int headIndex = replyLabel.length();
                holder.contentText.setText(buildHighlightedText(replyLabel + comment.content, headIndex));
            } else {
                holder.contentText.setText("" + comment.content);
            }
        }

        // The avatar is loaded only when a URL string is present, and the drawee view fetches the
        // image from the parsed URI.
        if (comment != null && comment.user != null && !TextUtils.isEmpty(comment.user.avatar)){
            Uri uri = Uri.parse(comment.user.avatar);
            holder.avatar.setImageURI(uri);
        }

    }

    // Bold, dark reply prefix up to headIndex, lighter content after it
    private SpannableStringBuilder buildHighlightedText(final  String text, final int headIndex) {
        SpannableStringBuilder superContentText = new SpannableStringBuilder(text);
        superContentText.setSpan(new StyleSpan(Typeface.BOLD), 0, headIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        superContentText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_2d3e)), 0, headIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        superContentText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_5059)), headIndex, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Applies 14sp to the whole text, converted to pixels for the screen density; the spans
        // are inclusive at the end, so text appended there would keep the content style.
        superContentText.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14)), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return superContentText;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView contentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvItemHead);
            contentText = (TextView) itemView.findViewById(R.id.tvItemComment);
        }
    }
}
