/*
 * Shows favorited content as RecyclerView cards. Each card shows a square thumbnail requested at
 * half the screen width, the content's introduction, and the content author's avatar, nickname and
 * job line. setData replaces the cards and addData appends to them, and both redraw the whole
 * list. onBindViewHolder hands each card to bindItem. Tapping a card reports the content's id
 * through OnEdcClickListener.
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
import com.sw.edc.activities.MineCollectDetailActivity;
import com.sw.edc.model.data.Favorite;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCollectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = MineCollectDetailAdapter.class.getSimpleName();
    /**
     * Optional tap callback. While it is null, taps are ignored.
     */
    private MineCollectDetailActivity.OnEdcClickListener listener;

    /**
     * The adapter's own list, filled by copying from the lists passed in.
     */
    private List<Favorite> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen width in pixels, read once in the constructor and used to size thumbnail requests.
     */
    private int screenWidth;

    public MineCollectDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
    }

    /**
     * Replaces all cards and redraws. A null list makes addAll throw.
     */
    public void setData(List<Favorite> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        Logger.d(TAG, "  labeldetail data.size =" + this.items.size());
    }

    /**
     * Appends cards after the current ones and redraws the whole list.
     */
    public void addData(List<Favorite> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(MineCollectDetailActivity.OnEdcClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_mine_collect_detail, parent, false);
        return new CollectDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CollectDetailHolder is ever created, so this check only guards the cast.
        if (holder instanceof CollectDetailHolder) {
            bindItem((CollectDetailHolder) holder, position);
        }
    }

    /**
     * Binds one Favorite. Every view except the container needs item.content, since the text,
     * thumbnail and author all come from it.
     */
    private void bindItem(CollectDetailHolder holder, int position) {
        final Favorite item = items.get(position);
        if (item != null) {
            if (item.content != null) {
                if (!TextUtils.isEmpty(item.content.thumbnail)) {
                    // Requests a square thumbnail half the screen width on each side. On a 1080px
                    // screen that is 540 by 540.
                    Uri url = Uri.parse(ImageUrlUtil.buildThumbnailUrl(item.content.thumbnail,
                        screenWidth / 2, screenWidth / 2));
                    // An aspect ratio of 1.0 makes the view's height follow its width, so the
                    // image stays square whatever width the layout gives it.
                    holder.picture.setAspectRatio(1.0f);
                    holder.picture.setImageURI(url);
                }
                holder.content.setText(item.content.introduction + "");
                // The tap handler is attached only when content exists, and it reports content.id
                // rather than the favorite record.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEdcClick(item.content.id);
                        }
                    }
                });
            }

            // Author details come from the content's user, not from a user on the Favorite itself.
            if (item.content != null && item.content.user != null) {
                if (!TextUtils.isEmpty(item.content.user.avatar)) {
                    Uri uri = Uri.parse(item.content.user.avatar);
                    holder.avatar.setImageURI(uri);
                }
                holder.nickname.setText(item.content.user.nickname + "");
                // Fills occupation_info with the author's job name and seniority as formatted by
                // KeyboardUtils.
                holder.job.setText(String.format(context.getString(R.string.occupation_info), item.content.user.jobName,
                    KeyboardUtils.formatSeniority(item.content.user.seniority)) + "");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every card uses one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the card's child views once per inflated layout.
     */
    public static class CollectDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView picture;
        TextView likeCount;
        TextView content;
        SimpleDraweeView avatar;
        TextView nickname;
        TextView job;


        public CollectDetailHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdvPic);
            likeCount = (TextView) itemView.findViewById(R.id.tvLickCount);
            content = (TextView) itemView.findViewById(R.id.tvItemContent);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdvAvator);
            nickname = (TextView) itemView.findViewById(R.id.tvNickname);
            job = (TextView) itemView.findViewById(R.id.tvJob);
        }
    }
}
