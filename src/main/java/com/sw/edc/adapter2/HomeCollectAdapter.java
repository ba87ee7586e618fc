/*
 * Feeds a preview grid of at most six favorited EDCs from a FavoriteSummary. setData may append a
 * placeholder, so that a sixth cell exists when five summaries arrive but the total count is six
 * or more. getView reuses cached views and sizes each cell as an itemSize square. bindView then
 * loads a thumbnail for normal cells and turns position 5 into an overflow tile when the count is
 * at least six. Tapping a normal cell reports that EDC's id through onCollectItemClick. Tapping
 * the overflow tile calls onMoreClick on the MineItemListener.
 */
package com.sw.edc.adapter2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.MineFragment;
import com.sw.edc.model.data.EdcSummary;
import com.sw.edc.model.data.FavoriteSummary;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.ScreenUtils;

public class HomeCollectAdapter extends BaseAdapter {
    private final String TAG = HomeCollectAdapter.class.getSimpleName();

    /**
     * Null until setData is called. getCount returns 0 while it or its edcs list is null.
     */
    private FavoriteSummary items;
    private Context context;
    private LayoutInflater inflater;
    private MineFragment.MineItemListener listener;
    /**
     * Side length in pixels of each square cell. It is set once and applied to both the picture
     * and the corner overlay.
     */
    private int itemSize;

    public HomeCollectAdapter(Context context, int itemSize) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.itemSize = itemSize;
    }

    /**
     * Changes the caller's edcs list in place. After one placeholder the size is 6, so calling
     * again with the same object adds no second one. Example: count 12 with 5 summaries gives 6
     * entries. Count 5 with 5 summaries gives none.
     */
    public void setData(FavoriteSummary items) {
        if (items != null) {
            // Append a placeholder so the sixth cell can show the overflow tile
            if (items.edcs.size() == 5 && items.count >= 6) {
                EdcSummary placeholder = new EdcSummary();
                placeholder.isPass = true;
                items.edcs.add(placeholder);
            }
        }
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(MineFragment.MineItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (items == null || items.edcs == null) {
            return 0;
        }
        // Cell count is the total favorite count capped at six. Count 3 gives 3 cells, and count
        // 12 gives 6.
        return items.count < 6 ? items.count : 6;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && items.edcs != null) {
            // Positions come from getCount, so they stay below six.
            return items.edcs.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to the EDC.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeCollectHolder holder;
        // Layout params are applied only when a view is first inflated. Recycled views keep the
        // size they already had.
        if (convertView == null) {
            holder = new HomeCollectHolder();
            convertView = inflater.inflate(R.layout.item_mine_home_collect, parent,
                false);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            holder.picture = (SimpleDraweeView) convertView.findViewById(R.id
                .sdvPic);
            holder.cornerLayout = (RelativeLayout) convertView.findViewById(R.id
                .rlConner);
            holder.countText = (TextView) convertView.findViewById(R.id
                .tvCollectCount);
            // The picture and the corner overlay share one params object with 1dp left and top
            // margins. This places the overlay on exactly the picture's square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (itemSize, itemSize);
            params.leftMargin = DensityUtils.dp2px(context, 1f);
            params.topMargin = DensityUtils.dp2px(context, 1f);
            holder.picture.setLayoutParams(params);
            holder.cornerLayout.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (HomeCollectHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    public void bindView(HomeCollectHolder holder, final int position) {
        if (items.edcs != null) {
            EdcSummary item = items.edcs.get(position);
            if (!TextUtils.isEmpty(item.thumbnail)) {
                // Requests a thumbnail sized to a third of the screen width on each side.
                Uri url = Uri.parse(ImageUrlUtil.buildThumbnailUrl(item.thumbnail,
                    ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenWidth(context) / 3));
                holder.picture.setImageURI(url);
            }
            // Every cell gets the total favorite count as text, for example "12".
            holder.countText.setText("" + items.count);

            // The sixth cell shows the overflow tile instead of a picture
            if (position == 5 && items.count >= 6) {
                // Both visibilities are set in each branch because a recycled view may have been
                // the overflow tile at another position.
                holder.cornerLayout.setVisibility(View.VISIBLE);
                holder.picture.setVisibility(View.GONE);
            } else {
                holder.cornerLayout.setVisibility(View.GONE);
                holder.picture.setVisibility(View.VISIBLE);
            }
        }

        // A new handler replaces the previous one on every bind. It captures the final position,
        // which it uses to pick the action.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses the same condition as the overflow visibility, so the tile always
                    // triggers onMoreClick rather than an item click.
                    if (position == 5 && items.count >= 6) {
                        listener.onMoreClick();
                    } else {
                        // Looks up the id from edcs at tap time by position.
                        listener.onCollectItemClick(items.edcs.get(position).id);
                    }
                }
            }
        });
    }

    /**
     * Holds the child views found once in getView and stored in the view's tag.
     */
    class HomeCollectHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView picture;
        RelativeLayout cornerLayout;
        TextView countText;
    }
}
