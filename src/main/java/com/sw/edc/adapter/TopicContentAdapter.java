/*
 * Lists the products attached to a topic draft, followed by an expand/collapse row and a text box
 * for the draft's introduction. The products are parsed from the draft's goods string in the
 * constructor and in setDraft. getItemCount and getItemViewType derive the layout from the product
 * count and the expanded flag: beyond three products only three are shown until the "more" row is
 * tapped. Text typed in the box is written straight into the draft, which getDraft returns to the
 * caller.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.db.SecTopic;
import com.sw.edc.model.Product;
import com.sw.edc.utils.TrackingEvents;

import java.util.ArrayList;
import java.util.List;

public class TopicContentAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller: introduction edits land in the same SecTopic object that was passed
     * in.
     */
    public SecTopic draft = new SecTopic();
    /**
     * Parsed from the draft's goods string; stays empty when that string is null or empty.
     */
    public List<Product> items = new ArrayList<>();

    private static final int TYPE_GOODS = 1;

    private static final int TYPE_MORE = 2;

    private static final int TYPE_EDIT = 3;

    /**
     * True while all products are listed; it matters only when there are more than three.
     */
    private boolean expanded = false;
    private TopicContentListener listener = null;

    private Context context;

    public TopicContentAdapter(Context context, SecTopic post) {
        this.draft = post;
        this.context = context;
        this.items.clear();

        if (!TextUtils.isEmpty(post.getGoods())) {
            this.items.addAll(Product.parseListFromString(post.getGoods()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopicContentViewHolder) holder, position);
    }

    public TopicContentViewHolder createHolder(ViewGroup parent, int type) {

        TopicContentViewHolder holder = null;

        if (type == TYPE_GOODS) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_topic_content_goods, parent, false);

            holder = new TopicContentViewHolder(v, TYPE_GOODS);
        } else if (type == TYPE_MORE) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_topic_content_goods_more, parent, false);

            holder = new TopicContentViewHolder(v, TYPE_MORE);
        } else if (type == TYPE_EDIT) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_topic_content_edit, parent, false);

            holder = new TopicContentViewHolder(v, TYPE_EDIT);
        }

        return holder;
    }

    public void bindHolder(TopicContentViewHolder holder, int position) {

        // A goods row must not be the sole row, the last row or the row at index items.size():
        // with 5 products expanded the count is 7, position 5 is the more row and 6 the editor, so
        // goods are 0..4.
        if (holder.viewType == TYPE_GOODS &&
                (getItemCount() != 1) &&
                (position != getItemCount() - 1) &&
                (position != items.size())) {

            // Shown as a 1-based number, so position 0 reads 1.
            holder.indexText.setText("" + (position + 1));
            holder.titleText.setText(items.get(position).getName());
            holder.normalContainer.setTag(items.get(position));
        }

        // The more row sits second to last and exists only beyond three products.
        if (holder.viewType == TYPE_MORE && position == getItemCount() - 2) {

            if (expanded) {
                holder.moreArrow.setImageResource(R.mipmap.ic_more_goods_list_up);
            } else {
                holder.moreArrow.setImageResource(R.mipmap.ic_more_goods_list);
            }

            // Shows the full product count even while collapsed.
            holder.moreText.setText("全部" + items.size() + "件物品");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.umeng.analytics.MobclickAgent.onEvent(TopicContentAdapter.this.context, TrackingEvents.clickEditphotos2All);
                    expanded = !expanded;
                    // A full refresh, since the toggle changes the row count, e.g. 5 products go
                    // from 5 rows to 7.
                    notifyDataSetChanged();
                }
            });
        }

        // With no products the editor is the only row.
        if (getItemCount() == 1 || (holder.viewType == TYPE_EDIT && position == getItemCount() - 1)) {

            holder.editText.setText(draft.getIntroduction());
            holder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.umeng.analytics.MobclickAgent.onEvent(TopicContentAdapter.this.context, TrackingEvents.clickEditphotos2Inputbox);
                }
            });

            holder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is copied into the draft at once, so no separate save step is
                    // needed here.
                    draft.setIntroduction(s.toString());
                }
            });

            // Focusing the box selects its text, so typing replaces it.
            holder.editText.setSelectAllOnFocus(true);
        }


    }

    // 超过3件物品时默认只显示3件，另有“更多”行和输入框各占一行
    @Override
    public int getItemCount() {
        // Examples: 0 products give 1 row, 2 give 3, 5 collapsed give 5 (3 goods, more, editor), 5
        // expanded give 7.
        return expanded && (items.size() > 3) ? items.size() + 2 : (items.size() > 3 ? 5 : items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 products the count is 4, so position 2 is still a goods row, since the more row
        // needs over three products.
        return (position == getItemCount() - 1) || getItemCount() == 1 ? TYPE_EDIT :
                ((position == getItemCount() - 2) && items.size() > 3 ? TYPE_MORE : TYPE_GOODS);
    }

    public void setListener(TopicContentListener listener) {
        this.listener = listener;
    }

    public void notifyItemChangedAt(SecTopic post, int position) {
        // Only the position is used; the draft argument is ignored.
        notifyItemChanged(position);
    }

    public void setDraft(SecTopic draft) {
        this.draft = draft;
        this.items.clear();

        if (!TextUtils.isEmpty(draft.getGoods())) {
            this.items.addAll(Product.parseListFromString(draft.getGoods()));
        }

        // A newly set draft starts collapsed.
        expanded = false;

        notifyDataSetChanged();
    }

    public SecTopic getDraft() {
        return draft;
    }

    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    public interface TopicContentListener {
        void onTopicClicked(View view, Product entity);

        void onDraftClicked();
    }

    public static class TopicContentViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public LinearLayout normalContainer;
        public TextView indexText;
        public TextView titleText;

        public RelativeLayout moreContainer;
        public ImageView moreArrow;
        public TextView moreText;

        public EditText editText;

        public TopicContentViewHolder(View itemView, int type) {
            super(itemView);

            this.viewType = type;

            // Only the views for the holder's type are looked up; the rest remain null.
            if (type == TYPE_GOODS) {
                this.normalContainer = (LinearLayout) itemView.findViewById(R.id.llNewTConNormal);
                this.indexText = (TextView) itemView.findViewById(R.id.tvNewTConIndex);
                this.titleText = (TextView) itemView.findViewById(R.id.tvNewTConTitle);
            }

            if (type == TYPE_MORE) {
                this.moreContainer = (RelativeLayout) itemView.findViewById(R.id.rlNewTconMore);
                this.moreArrow = (ImageView) itemView.findViewById(R.id.ivNewTconMore);
                this.moreText = (TextView) itemView.findViewById(R.id.tvNewTconMore);
            }

            if (type == TYPE_EDIT) {
                this.editText = (EditText) itemView.findViewById(R.id.etNewTConEd);
            }
        }
    }
}
