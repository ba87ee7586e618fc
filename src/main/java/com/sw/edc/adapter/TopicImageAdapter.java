/*
 * Shows a topic's images as a row of cells followed by one "add" cell at index images.size(). The
 * image at selectedPosition is shown large with an arrow and edit, delete and move buttons; every
 * other image shows as a placeholder thumbnail that selects itself on click. Actions are forwarded
 * to the TopicImageListener, and setSelectedPosition redraws everything so the old and new
 * selections swap looks. The image list is the caller's own, so the caller changes it and then
 * calls refresh or the notify helpers.
 */
package com.sw.edc.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.db.SecTopic;

import java.util.ArrayList;
import java.util.List;

public class TopicImageAdapter extends RecyclerView.Adapter {

    /**
     * Each SecTopic is one image, with a local and a web URI.
     */
    public List<SecTopic> images = new ArrayList<>();

    private static final int TYPE_IMAGE = 1;

    private static final int TYPE_ADD = 3;

    private boolean editable;
    /**
     * Starts at 0, so the first image is shown selected.
     */
    private int selectedPosition = 0;
    private TopicImageListener listener = null;

    public TopicImageAdapter(List<SecTopic> posts, boolean editable) {

        this.images = posts;
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopicImageViewHolder) holder, position);
    }

    public TopicImageViewHolder createHolder(ViewGroup parent, int type) {
        TopicImageViewHolder holder = null;

        if (type == TYPE_IMAGE) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_topic_img_normal, parent, false);
            holder = new TopicImageViewHolder(v, TYPE_IMAGE);
        } else if (type == TYPE_ADD) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_topic_img_add, parent, false);
            holder = new TopicImageViewHolder(v, TYPE_ADD);
        }

        return holder;
    }

    public void bindHolder(TopicImageViewHolder holder, final int position) {

        // Skips the add slot: with 3 images, position 3 is the add cell and 0..2 are images.
        if (position != images.size() && holder.viewType == TYPE_IMAGE) {
            // The position is stored on the view and read back in the click handler.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // Clicking the already selected image does nothing; otherwise the listener
                    // hears first and the selection moves after.
                    if (position != selectedPosition) {

                        listener.onItemClicked(v, position, images.get(position));
                        setSelectedPosition(position);
                    }
                }
            });

            // Unselected cells hide the full view and its controls and show only the placeholder.
            if (selectedPosition != position) {
                holder.placeholderContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                // The local URI is preferred and the web URI is the fallback; the selected branch
                // below uses the same order.
                if (!TextUtils.isEmpty(images.get(position).getImageLocalUri())) {
                    holder.placeholderImage.setImageURI(Uri.parse(images.get(position).getImageLocalUri()));
                } else {
                    holder.placeholderImage.setImageURI(Uri.parse(images.get(position).getImageWebUri()));
                }
            } else {
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.placeholderContainer.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(images.get(position).getImageLocalUri())) {
                    holder.image.setImageURI(Uri.parse(images.get(position).getImageWebUri()));
                } else {
                    holder.image.setImageURI(Uri.parse(images.get(position).getImageLocalUri()));
                }

                // Edit and delete also read the position from their own tags.
                holder.editButton.setTag(position);
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (int) v.getTag();
                        listener.onItemEdit(position, images.get(position));
                    }
                });

                holder.deleteButton.setTag(position);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (int) v.getTag();
                        listener.onItemDelete(position, images.get(position));
                    }
                });

                // The first image gets no move button; from position 1 on it is shown.
                if (position > 0) {
                    holder.moveButton.setVisibility(View.VISIBLE);
                    holder.moveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Uses the position captured at bind time, not a tag.
                            if (position > 0) {
                                listener.onItemMove(position);
                            }
                        }
                    });
                } else {
                    holder.moveButton.setVisibility(View.GONE);
                }
            }
        }

        // The add cell only reports taps; adding the image is left to the listener.
        if (position == images.size() && holder.viewType == TYPE_ADD) {
            holder.addContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onAddClicked();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell, so an empty list still shows it.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the slot after the last image is the add cell.
        return position == images.size() ? TYPE_ADD : TYPE_IMAGE;
    }

    public void setListener(TopicImageListener listener) {
        this.listener = listener;
    }

    public void notifyItemChangedAt(SecTopic post, int position) {
        // Only the position is used; the post argument is ignored.
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

        // A full refresh rebinds both the previously and the newly selected cells.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface TopicImageListener {
        void onItemClicked(View view, int position, SecTopic entity);

        void onItemEdit(int position, SecTopic entity);

        void onItemDelete(int position, SecTopic entity);

        void onItemMove(int position);

        void onAddClicked();
    }

    public static class TopicImageViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public RelativeLayout imageContainer;
        public SimpleDraweeView image;
        public ImageView editButton;
        public ImageView deleteButton;
        public ImageView moveButton;

        public RelativeLayout placeholderContainer;
        public SimpleDraweeView placeholderImage;


        public LinearLayout addContainer;
        public ImageView arrowView;

        public TopicImageViewHolder(View itemView, int type) {
            super(itemView);

            this.viewType = type;

            // Image holders look up both the selected and the placeholder views, since one cell
            // switches between them; add holders look up only the add container.
            if (type == TYPE_IMAGE) {
                this.imageContainer = (RelativeLayout) itemView.findViewById(R.id.rlNewTImgOn);
                this.image = (SimpleDraweeView) itemView.findViewById(R.id.sdvNewTImgNormal);
                this.editButton = (ImageView) itemView.findViewById(R.id.ivNewTImgEdit);
                this.deleteButton = (ImageView) itemView.findViewById(R.id.ivNewTImgDelete);
                this.moveButton = (ImageView) itemView.findViewById(R.id.ivNewTImgMove);
                this.arrowView = (ImageView) itemView.findViewById(R.id.ivNewTImgArrow);
                this.placeholderContainer = (RelativeLayout) itemView.findViewById(R.id.rlNewTImgOff);
                this.placeholderImage = (SimpleDraweeView) itemView.findViewById(R.id.sdvNewTImgNormal2);
            }

            if (type == TYPE_ADD) {
                this.addContainer = (LinearLayout) itemView.findViewById(R.id.llNewTImgAdd);
            }
        }
    }
}
