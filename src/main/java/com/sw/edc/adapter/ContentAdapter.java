/*
 * Feeds a RecyclerView with content rows. Each row has a screen-width square image overlaid with
 * numbered tags, an optional introduction, and a nested ListView of the goods tagged on the image.
 * setContents replaces the rows and records the image mode, and setListener stores the click
 * listener that each bind hands to a fresh GoodsAdapter. Binding sets the goods list height to a
 * fixed 56dp row height times the number of visible rows. When there are more goods than
 * GoodsAdapter.VISIBLE_COUNT, a footer switches between the capped and the full height through
 * toggleGoodsList.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity;
import com.sw.edc.model.EdcDetail;
import com.sw.edc.model.Product;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.views.TagView;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ContentAdapter.class.getSimpleName();

    private List<EdcDetail> contents = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen width in pixels, read once at construction; it is both the side of the square image
     * and the scale for relative tag coordinates.
     */
    private int itemWidth;
    private EdcDetailActivity.OnItemActionListener listener;
    /**
     * Image URL mode from the last setContents call, read again on every bind.
     */
    int mode;

    public ContentAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        itemWidth = ScreenUtils.getScreenWidth(this.context);
    }

    /**
     * mode decides the image URL. 1 uses the thumbnail URL as given, and any other value asks for a
     * screen-width square resize.
     */
    public void setContents(List<EdcDetail> contents, int mode){
        this.contents.clear();
        // The caller's list must not be null; its items are copied, so later edits to it show only
        // after another setContents call.
        this.contents.addAll(contents);
        this.mode = mode;
        notifyDataSetChanged();
        Logger.debug(TAG, "  contentadapter   contents.size = " + this.contents.size());
    }

    public void setListener(EdcDetailActivity.OnItemActionListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_edc_detail_content_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            bindContent((ContentViewHolder) holder, position);
        }
    }

    private void bindContent(final ContentViewHolder holder, int position) {
        final  EdcDetail content = contents.get(position);
        if (content != null){
            // With an introduction the helper spacer is hidden; without one, the spacer is shown
            // only when goods follow.
            if (!TextUtils.isEmpty(content.introduction)){
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText("" + content.introduction);
                holder.helpHeight.setVisibility(View.GONE);
            } else {
                if(content.goods != null && content.goods.size() > 0){
                    holder.helpHeight.setVisibility(View.VISIBLE);
                } else {
                    holder.helpHeight.setVisibility(View.GONE);
                }
                holder.contentText.setVisibility(View.GONE);
            }

            // One square LayoutParams object of itemWidth per side is given to both the image and
            // the tag overlay, so coordinates computed in bindGoodsTags line up with the picture.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            holder.image.setLayoutParams(params);
            holder.tagView.setLayoutParams(params);
            if(!TextUtils.isEmpty(content.thumbnail)){
                // Mode 1 passes the thumbnail URL through unchanged; any other mode builds a
                // resized URL for a screen-wide square, for example 1080 by 1080 on a
                // 1080-pixel-wide screen.
                Uri uri = Uri.parse(mode == 1? content.thumbnail
                        : ImageUrlUtil.buildThumbnailUrl(content.thumbnail, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)));
                holder.image.setImageURI(uri);

            } else {
                // Clearing the image keeps a recycled holder from showing the previous row's
                // picture.
                holder.image.setImageURI((Uri) null);
            }

            // A rebound or recycled row drops the tags it showed before.
            holder.tagView.removeAllTags();
            if (content.goods != null && content.goods.size() > 0) {
                final  int goodsSize = content.goods.size();
                // Tags are added after the removeAllTags call above and are numbered from 1 in
                // list order.
                bindGoodsTags(holder, content.goods);

                holder.goodsContainer.setVisibility(View.VISIBLE);
                GoodsAdapter goodsAdapter = null;
                if (goodsAdapter == null) {
                    // Each bind creates a new GoodsAdapter that starts at min(goods,
                    // VISIBLE_COUNT) rows, and the height below matches that count, so a rebound
                    // row always starts capped.
                    goodsAdapter = new GoodsAdapter(context, content.goods);
                }
                final GoodsAdapter finalGoodsAdapter = goodsAdapter;
                goodsAdapter.setListener(listener);
                holder.goodsList.setAdapter(finalGoodsAdapter);
                // With 5 goods the list is 3 × 56dp high, the footer shows the total of 5, and a
                // tap on it calls toggleGoodsList; with 2 goods the list is 2 × 56dp and the
                // footer is hidden.
                if (goodsSize > GoodsAdapter.VISIBLE_COUNT) {
                    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(context, 56) * GoodsAdapter.VISIBLE_COUNT);
                    holder.goodsList.setLayoutParams(listParams);
                    holder.goodsFoot.setVisibility(View.VISIBLE);
                    holder.goodsFootText.setText(String.format(context.getResources().getString(R.string.edc_detail_total_goods), goodsSize));

                    // The click captures this bind's content, holder and adapter, and a rebind
                    // replaces the listener, so a tap acts on the row currently shown.
                    holder.goodsFoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleGoodsList(content, holder, finalGoodsAdapter);
                        }
                    });
                } else {
                    holder.goodsFoot.setVisibility(View.GONE);
                    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(context, 56) * goodsSize);
                    holder.goodsList.setLayoutParams(listParams);
                }

            } else {
                // Rows without goods hide the whole goods block; the tag overlay was already
                // emptied above.
                holder.goodsContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Positions are fractions of the image side: a product at 0.25 and 0.5 on a 1080-pixel square
     * gets a tag at x 270, y 540. Both axes scale by itemWidth because the image is square, and
     * the int cast truncates toward zero.
     */
    private void bindGoodsTags(ContentViewHolder holder, List<Product> goods){
        for (int i = 0; i < goods.size(); i++){
            Product product = goods.get(i);
            double x = product.getRelatedWidth() * itemWidth;
            double y = product.getRelatedHeight() * itemWidth;
            holder.tagView.addTagAt("" + (i+1), (int)x, (int)y);
        }
    }

    /**
     * The adapter's current count shows the state: fewer rows than goods means collapsed. Then the
     * list grows to every row, the footer icon flips and a fixed literal label replaces the count
     * text. Otherwise the list shrinks back to VISIBLE_COUNT rows and the total text returns. With
     * 5 goods, a first tap sets 5 × 56dp and a second sets 3 × 56dp.
     */
    private void toggleGoodsList(EdcDetail content, ContentViewHolder holder, GoodsAdapter goodsAdapter) {
        if (goodsAdapter.getCount() < content.goods.size()) {
            //expand content
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 56) * content.goods.size());
            holder.goodsList.setLayoutParams(listParams);
            goodsAdapter.expandAll();
            holder.goodsFootIcon.setBackgroundResource(R.mipmap.ic_more_goods_list_up);
            holder.goodsFootText.setText("收起");
            Logger.debug(TAG, "open all items");
        } else {
            //collapse content
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 56) * GoodsAdapter.VISIBLE_COUNT);
            holder.goodsList.setLayoutParams(listParams);
            goodsAdapter.collapse();
            holder.goodsFootIcon.setBackgroundResource(R.mipmap.ic_more_goods_list);
            holder.goodsFootText.setText(String.format(context.getResources().getString(R.string.edc_detail_total_goods), content.goods.size()));
            Logger.debug(TAG, "close all items");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Holds the row's child views; the constructor also forces the image to a 1:1 aspect ratio.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView contentText;
        LinearLayout goodsContainer;
        ListView goodsList;
        TagView tagView;
        LinearLayout goodsFoot;
        TextView goodsFootText;
        ImageView goodsFootIcon;
        TextView helpHeight;

        public ContentViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdvItemPic);
            tagView = (TagView) itemView.findViewById(R.id.tvTag);
            image.setAspectRatio(1);
            contentText = (TextView) itemView.findViewById(R.id.tvItemContent);
            goodsContainer = (LinearLayout) itemView.findViewById(R.id.llGoods);

            goodsList = (ListView) itemView.findViewById(R.id.lvGoods);

            goodsFoot = (LinearLayout) itemView.findViewById(R.id.llGoodsFoot);
            goodsFootIcon = (ImageView) itemView.findViewById(R.id.ivGoodsFoot);
            goodsFootText = (TextView) itemView.findViewById(R.id.tvGoodsFoot);
            helpHeight = (TextView) itemView.findViewById(R.id.tvHelpHeight);
        }
    }
}
