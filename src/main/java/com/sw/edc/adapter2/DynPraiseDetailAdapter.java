/*
 * Shows a list of Like records as RecyclerView rows. Each row shows the liking user's avatar,
 * nickname, job and seniority, plus the content thumbnail, a caption and a relative time. The
 * praiseType given at construction picks the caption for every row. With "initiative", the caption
 * names the liked content's author. Any other value shows a fixed passive caption. setData
 * replaces the rows and addData appends to them. A row tap reports the Like's contentId to the
 * listener from setListener.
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
import com.sw.edc.fragments.DynamicSearchFragment;
import com.sw.edc.model.data.Like;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class DynPraiseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = DynPraiseDetailAdapter.class.getSimpleName();
    /**
     * Optional tap callback. While it is null, taps are ignored.
     */
    private DynamicSearchFragment.OnItemClickListener listener;

    /**
     * The adapter's own list, filled by copying from the lists passed in.
     */
    private List<Like> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime and compared with the literal "initiative". A null or any
     * other value selects the passive caption.
     */
    private String praiseType;

    public DynPraiseDetailAdapter(Context context, String praiseType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.praiseType = praiseType;
    }

    /**
     * Replaces all rows and redraws. A null list makes addAll throw.
     */
    public void setData(List<Like> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        Logger.d(TAG, "  labeldetail data.size =" + this.items.size());
    }

    /**
     * Appends rows after the existing ones and redraws the whole list.
     */
    public void addData(List<Like> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(DynamicSearchFragment.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_mine_dyn_praise_detail, parent, false);
        return new DynPraiseDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only DynPraiseDetailHolder is ever created, so this check only guards the cast.
        if (holder instanceof DynPraiseDetailHolder) {
            bindItem((DynPraiseDetailHolder) holder, position);
        }
    }

    /**
     * Binds one Like. The liking user fills the header views, and the liked content supplies the
     * thumbnail and, in initiative mode, the author's name.
     */
    private void bindItem(DynPraiseDetailHolder holder, int position) {
        final Like item = items.get(position);
        if (item != null) {
            if (item.user != null) {
                if (!TextUtils.isEmpty(item.user.avatar)) {
                    Uri uri = Uri.parse(item.user.avatar);
                    holder.avatar.setImageURI(uri);
                }
                holder.nickname.setText(item.user.nickname + "");
                Logger.d(this.TAG, "0年？  seniority = " + item.user.seniority);
                // The job line fills occupation_info with the job name and the formatted
                // seniority.
                holder.job.setText(String.format(context.getString(R.string.occupation_info), item.user.jobName,
                    KeyboardUtils.formatSeniority(item.user.seniority)) + "");
            }

            if (item.content != null && !TextUtils.isEmpty(item.content.thumbnail)) {
                Uri uri = Uri.parse(item.content.thumbnail);
                holder.picture.setImageURI(uri);
            }
            // Putting the constant first means a null praiseType takes the else branch instead of
            // throwing.
            if ("initiative".equals(praiseType)) {
                // In initiative mode the caption is set only when the content, its author and the
                // author's nickname are all present. Otherwise praiseText is left as it was.
                if (item.content != null && item.content.user != null) {
                    if (!TextUtils.isEmpty(item.content.user.nickname)) {
                        holder.praiseText.setText(String.format(context.getString(R.string.praise_initiative_info), item.content.user.nickname) + "");
                    }
                }
            } else {
                holder.praiseText.setText(context.getResources().getString(R.string.praise_passive_info));
            }
            // Time is set for every row, from the Like's own time field.
            holder.time.setText(TimeFormatUtil.formatRelativeTime(item.time));
            if (item.user != null) {
                // The tap handler is attached only when a liking user is present, and it reports
                // contentId.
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
     * Caches the row's child views once per inflated layout.
     */
    public static class DynPraiseDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;
        SimpleDraweeView picture;
        TextView reply;
        TextView praiseText;
        TextView time;


        public DynPraiseDetailHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemComment);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvatar);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            reply = (TextView) itemView.findViewById(R.id.tvReply);
            praiseText = (TextView) itemView.findViewById(R.id.tvComment);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
