/*
 * Shows recommended users as rows of a single type, each with an avatar, a nickname, a job line, a
 * content text and a divider. setItems replaces the whole list and redraws it. bindItem fills each
 * row from its RecommendUser and, on a click, sends the user id to the listener set by
 * setClickListener.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.sw.edc.fragments.DiscoverFragment;
import com.sw.edc.model.RecommendUser;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecomOccupationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = RecomOccupationAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the data: setItems clears it and copies the given list in.
     */
    private List<RecommendUser> items = new ArrayList<>();
    private Context context;
    private DiscoverFragment.OnDiscoverItemListener clickListener;

    public RecomOccupationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param userList
     */
    public void setItems(List<RecommendUser> userList) {
        items.clear();
        items.addAll(userList);
        notifyDataSetChanged();
        Logger.debug(tag, "  occupation   setdatas datas.size()=" + items.size());
    }

    public void setClickListener(DiscoverFragment.OnDiscoverItemListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so the viewType argument is ignored.
        View view = inflater.inflate(R.layout.item_discover_recomoccu_recomoccu, parent, false);
        return new RecomHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecomHolder) {
            bindItem((RecomHolder) viewHolder, position);
        }
    }

    private void bindItem(RecomHolder holder, int position) {
        final RecommendUser item = items.get(position);
        if (item != null) {
            // The thumbnail is requested at the pixel size of 44 dp on each side. An empty avatar
            // clears the image view.
            if (!TextUtils.isEmpty(item.avator)) {
                String picUrl = ImageUrlUtil.buildThumbnailUrl(item.avator, DensityUtils.dpToPx(context, 44), DensityUtils.dpToPx(context, 44));
                Logger.debug(tag, " recom user picurl = " + picUrl);
                Uri uri = Uri.parse(picUrl);
                holder.headPic.setImageURI(uri);
            } else {
                holder.headPic.setImageURI((Uri) null);
            }
            holder.nickname.setText("" + item.nickname);
            // The job line uses occupation_info filled with the job name and the result of
            // KeyboardUtils.formatSeniorityText for the seniority.
            holder.jobInfo.setText(String.format(context.getString(R.string.occupation_info), item.jobName, KeyboardUtils.formatSeniorityText(item.seniority)));
            holder.information.setText(item.content);

            // The handler captures this row's item and reads clickListener at click time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUserClick(item.userId);
                    }
                }
            });
        }
        // The divider is set outside the null check, so every row sets it. With 3 items, positions
        // 0 and 1 show the divider and position 2, the last, hides it.
        int last = items.size() - 1;
        if (last == position) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回对应位置的Item 类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Falls back to the base class, which gives the same type for every position.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RecomHolder extends RecyclerView.ViewHolder {
        ImageView divider;
        SimpleDraweeView headPic;
        TextView nickname, jobInfo, information;
        RelativeLayout itemLayout;

        public RecomHolder(View itemView) {
            super(itemView);
            divider = (ImageView) itemView.findViewById(R.id.ivDivider);
            headPic = (SimpleDraweeView) itemView.findViewById(R.id.sdvHead);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            jobInfo = (TextView) itemView.findViewById(R.id.tvJobInfo);
            information = (TextView) itemView.findViewById(R.id.tvInformation);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
        }
    }

}
