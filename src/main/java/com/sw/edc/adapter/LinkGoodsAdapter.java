/*
 * Lists Product links as numbered rows, each with a title, a relation icon and a delete icon. Each
 * icon carries its row position as a tag. Its click handler reads that tag at tap time, looks up
 * the Product and passes it with the index to the LinkListener. The relation icon shows a lit
 * image when the product has a non-empty URL and a default image otherwise. removeLink, setLinks
 * and updateLink change the adapter's own list or ask RecyclerView to redraw rows.
 */
package com.sw.edc.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.db.SecTopic;
import com.sw.edc.model.Product;

import java.util.ArrayList;
import java.util.List;

public class LinkGoodsAdapter extends RecyclerView.Adapter {

    /**
     * Owned copy of the products: the constructor and setLinks copy elements in rather than
     * keeping the caller's list.
     */
    public List<Product> links = new ArrayList<Product>();
    /**
     * The icon click handlers call this without a null check, so setListener must run before any
     * icon is tapped.
     */
    private LinkListener listener = null;

    /**
     * Each callback gets the Product and its index in links, the position taken from the tapped
     * view's tag.
     */
    public interface LinkListener {
        void onLinkClick(View view, Product item);
        void onRelationClick(Product item, int index);
        void onDeleteClick(Product item, int index);
    }

    public LinkGoodsAdapter(List<Product> products) {
        this.links.clear();
        this.links.addAll(products);
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public LinearLayout container;
        public TextView indexView;
        public TextView titleView;
        public ImageView relationIcon;
        public ImageView deleteIcon;

        public LinkViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // TYPE_ITEM is a private static constant of the outer class, declared below; the
            // nested class can still read it. For any other type every view field stays null.
            if (this.viewType == LinkGoodsAdapter.TYPE_ITEM) {
                this.container = (LinearLayout) itemView.findViewById(R.id.llLinkNormal);
                this.indexView = (TextView) itemView.findViewById(R.id.tvLinkIndex);
                this.titleView = (TextView) itemView.findViewById(R.id.tvLinkTitle);
                this.relationIcon = (ImageView) itemView.findViewById(R.id.ivLinkRelation);
                this.deleteIcon = (ImageView) itemView.findViewById(R.id.ivLinkDelete);
            }
        }
    }

    /**
     * getItemViewType returns this for every position.
     */
    private static final int TYPE_ITEM = 1;     //链接

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLinkHolder(parent, viewType);
    }

    /**
     * Returns null for any type but TYPE_ITEM, a case onCreateViewHolder never reaches because
     * getItemViewType always gives TYPE_ITEM.
     */
    public LinkGoodsAdapter.LinkViewHolder createLinkHolder(ViewGroup parent, int viewType) {
        LinkGoodsAdapter.LinkViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_goods, parent, false);
            holder = new LinkGoodsAdapter.LinkViewHolder(view, LinkGoodsAdapter.TYPE_ITEM);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLink((LinkViewHolder)holder, position);
    }

    public void bindLink(LinkGoodsAdapter.LinkViewHolder holder, int position) {
        if (holder.viewType == LinkGoodsAdapter.TYPE_ITEM) {
            // Numbers are one-based: position 0 shows "1", position 4 shows "5".
            holder.indexView.setText("" + (position + 1));
            holder.titleView.setText(this.links.get(position).getName());
            holder.container.setTag(this.links.get(position));
            // Positions are stored as tags rather than captured, so a recycled holder's listeners
            // use whatever position it was bound to last.
            holder.deleteIcon.setTag(position);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from this row's last bind, unboxed from Integer.
                    int index = (int)v.getTag();
                    listener.onDeleteClick(links.get(index), index);
                }
            });
            holder.relationIcon.setTag(position);
            // TextUtils.isEmpty is true for both null and "", so either one gives the default
            // icon.
            if (!TextUtils.isEmpty(this.links.get(position).getUrl())) {
                holder.relationIcon.setImageResource(R.mipmap.ic_relation_light);
            }
            else {
                holder.relationIcon.setImageResource(R.mipmap.ic_relation_default);
            }
            holder.relationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    listener.onRelationClick(links.get(index), index);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.links.size();
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the entry at position before notifying, so getItemCount already reflects the removal
     * when RecyclerView asks.
     */
    public void removeLink(SecTopic item, int position) {
        this.links.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces every link and redraws every row, renumbering them from 1.
     */
    public void setLinks(List<Product> links) {
        this.links.clear();
        this.links.addAll(links);
        notifyDataSetChanged();
    }

    /**
     * Only redraws; the change, such as a new URL that switches the relation icon, must already be
     * made to the Product at pos.
     */
    public void updateLink(int pos) {
        notifyItemChanged(pos);
    }
}
