/*
 * Shows AiTaoItem goods in a RecyclerView, one row each with a square thumbnail, title, price and
 * nick, and tracks one selected row. bindGoods fills each row from the goods list at that position
 * and wires two tap targets. The whole row reports its item to the GoodsClickListener. The select
 * area reports the old and new selected positions, then stores the new one. The string given to
 * setSource decides whether the select area is shown. The select icon is redrawn from
 * selectedPosition on each bind, so a selection change shows only after updateItem, refresh or
 * clearSelection rebinds the affected rows.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sw.edc.R;
import com.sw.edc.model.AiTaoItem;
import com.sw.edc.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter2 extends RecyclerView.Adapter {

    /**
     * Only view type this adapter produces; getItemViewType returns it for every position, and
     * both the holder constructor and bindGoods skip their work for any other value.
     */
    private static final int VIEW_TYPE_GOODS = 1;

    /**
     * Backs the rows; the constructor keeps the caller's list object itself, so setGoods later
     * clears and refills that same object.
     */
    public List<AiTaoItem> goods = new ArrayList<AiTaoItem>();
    /**
     * Position of the selected row, or -1 when none is selected; it holds an index, not an item.
     */
    private int selectedPosition = -1;
    /**
     * Square edge used as the target width and height by both loadThumbnail and loadImage; it is
     * computed once in the constructor, so it does not follow later density changes.
     */
    int itemWidth = 0;
    /**
     * Both click handlers in bindGoods call this without a null check, so setListener must be
     * called before rows can be tapped.
     */
    private GoodsAdapter2.GoodsClickListener clickListener = null;
    private Context context;
    /**
     * bindGoods compares this with "edc_detail"; any other value, null included, shows the select
     * area.
     */
    private String source;

    /**
     * Callback for the two tap targets of a row. onSelectChanged gets the previous
     * selectedPosition (-1 if none) and the tapped position, and it runs before the adapter stores
     * the new value.
     */
    public interface GoodsClickListener {
        public void onGoodsClicked(View view, AiTaoItem item);
        public void onSelectChanged(int oldSelect, int newSelect);
    }

    public GoodsAdapter2(Context context, List<AiTaoItem> goods) {
        this.goods = goods;
        this.context = context;
        itemWidth = DensityUtils.dpToPx(this.context, 144);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Holds the views of one goods row; the lookups run only for VIEW_TYPE_GOODS, so for any other
     * type every view field stays null.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public ImageView pictureView;
        public TextView nameView;
        public TextView priceView;
        public TextView nickView;
        public RelativeLayout selectLayout;
        public ImageView selectIcon;

        public GoodsViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (this.viewType == VIEW_TYPE_GOODS) {
                this.pictureView = (ImageView) itemView.findViewById(R.id.sdvGoodsImg);
                this.nameView = (TextView) itemView.findViewById(R.id.tvGoodName);
                this.priceView = (TextView) itemView.findViewById(R.id.tvGoodPrice);
                this.nickView = (TextView) itemView.findViewById(R.id.tvGoodNick);
                this.selectLayout = (RelativeLayout) itemView.findViewById(R.id.rlGoodsSelect);
                this.selectIcon = (ImageView) itemView.findViewById(R.id.ivGoodsSelect);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_GOODS;
    }

    @Override
    public GoodsAdapter2.GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsHolder(parent, viewType);
    }

    /**
     * Returns null for any type but VIEW_TYPE_GOODS; because getItemViewType always returns that
     * type, onCreateViewHolder never reaches the null case.
     */
    public GoodsAdapter2.GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        GoodsAdapter2.GoodsViewHolder holder = null;
        if (viewType == VIEW_TYPE_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
            holder = new GoodsAdapter2.GoodsViewHolder(view, VIEW_TYPE_GOODS);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((GoodsAdapter2.GoodsViewHolder) holder, position);
    }

    /**
     * Reads the entry at position from goods several times, so the list must still hold that index
     * when RecyclerView binds, i.e. it must match getItemCount.
     */
    public void bindGoods(GoodsAdapter2.GoodsViewHolder holder, int position) {
        if (holder.viewType == VIEW_TYPE_GOODS) {
            loadThumbnail(goods.get(position).getPicUrl(), holder.pictureView);
            holder.nameView.setText(goods.get(position).getTitle());
            // Prefixes the price with the yen sign (U+00A5); getPrice is appended in its string
            // form.
            holder.priceView.setText("\u00A5" + goods.get(position).getPrice());
            holder.nickView.setText(goods.get(position).getNick());
            // The item rides on the row as its tag, so the click handler gets the item bound most
            // recently to this row rather than one captured when the listener was made.
            holder.itemView.setTag(goods.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AiTaoItem item = (AiTaoItem)v.getTag();
                    clickListener.onGoodsClicked(v, item);
                }
            });
            if ("edc_detail".equals(source)) {
                holder.selectLayout.setVisibility(View.GONE);
            }
            else {
                holder.selectLayout.setVisibility(View.VISIBLE);
                // The tag is the position at the last bind; the click handler unboxes it at tap
                // time.
                holder.selectLayout.setTag(position);
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int newSelect = (int)v.getTag();
                        // The listener sees the old selection before selectedPosition changes. No
                        // notify follows here, so redrawing the old and new rows is left to the
                        // listener, for example through updateItem.
                        clickListener.onSelectChanged(selectedPosition, newSelect);
                        selectedPosition = newSelect;
                    }
                });
            }
            // Each bind sets the icon one way or the other, so a recycled row never keeps the
            // selected icon of an earlier position. Example: with selectedPosition 3, only the row
            // at position 3 gets ic_selected.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.selectIcon.setImageResource(R.mipmap.ic_selected);
            }
            else {
                holder.selectIcon.setImageResource(R.mipmap.ic_selected_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setListener(GoodsAdapter2.GoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only notifies; the entry must already be gone from goods, or the row count RecyclerView
     * expects no longer matches getItemCount.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Clears the selection and redraws only the row that was selected, so its icon returns to the
     * default.
     */
    public void clearSelection() {
        int old = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(old);
    }

    public void setGoods(List<AiTaoItem> goods) {
        // Copies the input before clearing, so passing the adapter's own goods list (which is also
        // the list given to the constructor) still keeps its items instead of emptying them.
        List<AiTaoItem> items = new ArrayList<AiTaoItem>(goods);
        this.goods.clear();
        this.goods.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Builds a Fresco request that decodes url at itemWidth by itemWidth, and passes the view's
     * current controller as the old one so Fresco can reuse it.
     */
    public void loadImage(String url, SimpleDraweeView draweeView, int sizeRadio) {
        ResizeOptions resizeOptions = new ResizeOptions(itemWidth, itemWidth);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resizeOptions)
                .build();

        // Use the same source ImageRequest instance to create a new DraweeController
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<Object>())
                .build();
        draweeView.setController(controller);
    }


    /**
     * Glide loads url as a bitmap, scales it to itemWidth square with a center crop, and caches
     * the transformed result on disk (DiskCacheStrategy.RESULT).
     */
    public void loadThumbnail(final String url, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(itemWidth, itemWidth)
                .centerCrop()
                .into(imageView);
    }
}
