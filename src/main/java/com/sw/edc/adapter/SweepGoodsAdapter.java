/*
 * Shows Product entries in a RecyclerView, each row with image, name and price. setItems replaces
 * the owned list and refreshes. A row click passes the row's adapter position to the listener
 * given to setOnGoodsClickListener.
 */
package com.sw.edc.adapter;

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
import com.sw.edc.activities.SweepGoodsActivity;
import com.sw.edc.model.Product;

import java.util.ArrayList;
import java.util.List;

public class SweepGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = SweepGoodsAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Owned list; setItems copies the given entries in.
     */
    private List<Product> items = new ArrayList<Product>();
    private SweepGoodsActivity.ItemClickListener goodsClickListener;
    private Context context;

    public SweepGoodsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void setItems(List<Product> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnGoodsClickListener(SweepGoodsActivity.ItemClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout for every row; viewType is not used.
        View view = inflater.inflate(R.layout.item_sweep_goods, parent, false);
        return new SweepGoodsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SweepGoodsViewHolder) {
            bindItem((SweepGoodsViewHolder) holder, position);
        }
    }

    private void bindItem(SweepGoodsViewHolder holder, final int position) {
        final Product product = items.get(position);
        // A null product leaves image, name and price unbound, but the click listener below is
        // still set.
        if (product != null) {
            // An empty thumbnail or name clears that view.
            if (!TextUtils.isEmpty(product.getThumbnail())) {
                Uri uri = Uri.parse(product.getThumbnail());
                holder.image.setImageURI(uri);
            } else {
                holder.image.setImageURI((Uri) null);
            }
            if (!TextUtils.isEmpty(product.getName())) {
                holder.name.setText(product.getName());
            } else {
                holder.name.setText("");
            }

            // Zero or negative prices show blank; a positive price is formatted with
            // String.valueOf into edc_detail_relate_price.
            if (product.getPrice() > 0) {
                holder.price.setText(String.format(context.getResources().getString(R.string.edc_detail_relate_price), String.valueOf(product.getPrice())));
            } else {
                holder.price.setText("");
            }
        }
        // Reports the position captured at bind time, not the product itself.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsClickListener != null) {
                    goodsClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; delegates to the default.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SweepGoodsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        SimpleDraweeView image;
        TextView name;
        TextView price;

        /**
         * Child views are looked up once per holder.
         */
        public SweepGoodsViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdvGoods);
            name = (TextView) itemView.findViewById(R.id.tvGoodsName);
            price = (TextView) itemView.findViewById(R.id.tvGoodsPrice);
        }
    }

}
