/*
 * Backs the goods ListView inside a content row, numbering each product and showing its name, its
 * price and whether it has a link. It owns a copy of the product list and a visibleCount that
 * getCount reports, so the ListView draws only the first visibleCount products. expandAll and
 * collapse change that count and trigger a redraw, while the caller resizes the ListView to match.
 * A tap on a row reports the product and the row's vertical window position to the listener set
 * through setListener.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity;
import com.sw.edc.model.Product;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter{

    private final String TAG = GoodsAdapter.class.getSimpleName();

    private List<Product> goods = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Number of rows the ListView may show; set by updateVisibleCount, expandAll and collapse.
     */
    private int visibleCount = VISIBLE_COUNT;
    private EdcDetailActivity.OnItemActionListener listener;


    /**
     * Number of products shown while collapsed; ContentAdapter also uses it to size the list and
     * to decide whether a footer is needed.
     */
    public static final int VISIBLE_COUNT = 3;

    public GoodsAdapter(Context context, List<Product> goods){
        this.context = context;
        this.goods.clear();
        this.goods.addAll(goods);
        inflater = LayoutInflater.from(context);

        // Caps the count at construction: 7 goods give 3 rows, and 2 goods give 2.
        updateVisibleCount();
    }

    public void setListener(EdcDetailActivity.OnItemActionListener listener){
        this.listener = listener;
    }

    private void updateVisibleCount() {
        if (goods.size() > VISIBLE_COUNT) {
            visibleCount = VISIBLE_COUNT;
        } else {
            visibleCount = goods.size();
        }
    }

    @Override
    public int getCount() {
        Logger.debug(TAG, "  getcount = " + visibleCount);
        return visibleCount;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.item_edc_detail_goods, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rlItemGoods);
            holder.numberText = (TextView) convertView.findViewById(R.id.tvNum);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.linkIcon = (ImageView) convertView.findViewById(R.id.ivLink);
            // Each row is fixed at 56dp, the unit ContentAdapter multiplies to size the whole
            // list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 56));
            holder.root.setLayoutParams(params);
                  convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        final Product product = goods.get(position);

        // Numbers start at 1, matching the tag labels placed on the image.
        holder.numberText.setText("" + (position + 1));

        holder.nameText.setText("" + product.getName());
        // A non-empty URL shows the highlighted link icon and the formatted price; without one,
        // the default icon and a fixed literal take the place of the price.
        if(!TextUtils.isEmpty(product.getUrl()) ){
            holder.linkIcon.setImageResource(R.mipmap.ic_relation_light);
            holder.priceText.setText(String.format(context.getResources().getString(R.string.edc_detail_relate_price),
                    String.valueOf(product.getPrice())));
        } else {
            holder.linkIcon.setImageResource(R.mipmap.ic_relation_default);
            holder.priceText.setText(String.format(context.getResources().getString(R.string.edc_detail_relate_price),
                    "暂无"));

        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){


                    //偏移量
                    int location[]=new int[2];
                    // location[1] is the row's top y in the window, passed so the listener gets
                    // the tapped row's vertical position.
                    v.getLocationInWindow(location);
                    Logger.debug(TAG, "dialog height = " + DensityUtils.dip2px(context, 118) + "  screen height ="+ ScreenUtils.getScreenHeight(context));
                    listener.onGoodsLinkClick(product, location[1]);
                }


            }
        });
        return convertView;
    }

    public void expandAll() {
        // Shows every product; with 5 goods, getCount goes from 3 to 5.
        visibleCount = goods.size();
        notifyDataSetChanged();
    }

    public void collapse() {
        visibleCount = VISIBLE_COUNT;
        notifyDataSetChanged();
    }



    class GoodsViewHolder {
         RelativeLayout root;
         TextView numberText;
         TextView nameText;
         TextView priceText;
         ImageView linkIcon;
    }
}
