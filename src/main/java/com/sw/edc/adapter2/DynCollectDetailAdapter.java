/*
 * Shows a list of Favorite records as RecyclerView rows. Each row shows who favorited, with
 * avatar, nickname, job and seniority, plus relative time, the content's thumbnail and a fixed
 * collect_info caption. setData replaces the rows and addData appends to them, and both redraw the
 * whole list. onBindViewHolder hands each row to bindItem. A row tap passes the Favorite's
 * contentId to the listener from setListener.
 */
package com.sw.edc.adapter2;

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
import com.sw.edc.fragments.MineSearchFragment;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class DynCollectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = DynCollectDetailAdapter.class.getSimpleName();
    /**
     * Optional tap callback. While it is null, taps are ignored.
     */
    private MineSearchFragment.OnItemClickListener listener;

    /**
     * The adapter's own list, filled by copying elements from the lists passed in.
     */
    private List<com.sw.edc.model.data.Favorite> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public DynCollectDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Clears and refills the rows. An empty list empties the view. A null list makes addAll throw.
     */
    public void setData(List<com.sw.edc.model.data.Favorite> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        Logger.d(TAG, "  labeldetail data.size =" + this.items.size());
    }

    /**
     * Adds rows after the current ones, so 20 rows plus 10 gives 30, and redraws everything.
     */
    public void addData(List<com.sw.edc.model.data.Favorite> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(MineSearchFragment.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_mine_dyn_collect_detail, parent, false);
        return new DynCollectDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only DynCollectDetailHolder is ever created, so this check only guards the cast.
        if (holder instanceof DynCollectDetailHolder) {
            bindItem((DynCollectDetailHolder) holder, position);
        }
    }

    /**
     * Binds one Favorite. The user block and the content block are checked separately, so either
     * can be missing without affecting the other.
     */
    private void bindItem(DynCollectDetailHolder holder, int position) {
        final com.sw.edc.model.data.Favorite item = items.get(position);
        if (item != null) {
            if (item.user != null) {
                if (!TextUtils.isEmpty(item.user.avatar)) {
                    Uri uri = Uri.parse(item.user.avatar);
                    holder.avatar.setImageURI(uri);
                }
                holder.nickname.setText(item.user.nickname + "");
                // The job line is the occupation_info format string filled with the job name and
                // the seniority as formatted by KeyboardUtils.
                holder.job.setText(String.format(context.getString(R.string.occupation_info), item.user.jobName,
                    KeyboardUtils.formatSeniority(item.user.seniority)) + "");
            }
            // Time is set whether or not a user is present, and comes from the Favorite itself.
            holder.time.setText(TimeFormatUtil.formatRelativeTime(item.time));

            if (item.content != null && !TextUtils.isEmpty(item.content.thumbnail)) {
                // The thumbnail URL is used as given, with no size parameters added.
                Uri uri = Uri.parse(item.content.thumbnail);
                holder.picture.setImageURI(uri);
            }
            // Every row gets the same caption, whatever the record holds.
            holder.comment.setText(context.getResources().getString(R.string.collect_info));
            if (item.user != null) {
                // The tap handler is attached only when a user is present. It reports contentId,
                // not the user.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(item.contentId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not search for them
     * again.
     */
    public static class DynCollectDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;
        SimpleDraweeView picture;
        TextView reply;
        TextView comment;
        TextView time;


        public DynCollectDetailHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemComment);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            reply = (TextView) itemView.findViewById(R.id.tvReply);
            comment = (TextView) itemView.findViewById(R.id.tvComment);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
