/*
 * Lays out local photo paths as a three-column grid of square cells, optionally preceded by a
 * camera cell at position 0. getItemViewType and getItemCount add that camera slot, and bindHolder
 * shifts adapter positions back by one to index photoPaths. Photo cells load the file through
 * Glide at cell size, and the camera and photo cells report clicks to the PhotoListener. Changes
 * to showCamera or to the path list show only after the caller triggers one of the notify methods.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sw.edc.R;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * The constructor keeps the caller's list itself, so the caller's additions and removals are
     * what the grid displays.
     */
    public List<String> photoPaths = new ArrayList<>();

    private static final int TYPE_CAMERA = 1;

    private static final int TYPE_PHOTO = 2;

    /**
     * Side length in pixels of each square cell, shared by both cell types and the image loaders.
     */
    private int itemSize = 1;
    boolean showCamera = true;
    private PhotoListener listener = null;
    private Context context;
    private int gridSpacing;

    public PhotoAdapter(Context context, List<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.context = context;

        // Screen width less 7dp, split in three: if dip2px gives 21 px on a 1080 px screen, cells
        // are (1080-21)/3 = 353 px.
        itemSize = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 7.0F)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhotoViewHolder) holder, position);
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int type) {
        PhotoViewHolder holder = null;

        // Any type other than the two constants leaves holder null.
        if (type == TYPE_CAMERA) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_camera_layout, parent, false);
            holder = new PhotoViewHolder(v, TYPE_CAMERA);
        } else if (type == TYPE_PHOTO) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_image_layout, parent, false);
            holder = new PhotoViewHolder(v, TYPE_PHOTO);
        }

        return holder;
    }

    public void bindHolder(PhotoViewHolder holder, final int position) {

        if (holder.viewType == TYPE_CAMERA) {
            Log.i("camera", "onBindViewHolder");
            // Width and height are forced equal so the camera cell matches the photo cells.
            holder.cameraContainer.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            holder.cameraContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCameraClicked();
                }
            });
        }

        if (holder.viewType == TYPE_PHOTO) {
            // 显示相机入口时，第0项是相机，图片下标需减一
            final int pos = showCamera ? position - 1 : position;
            // The tag carries the path, so the click handler reads it back from the clicked view.
            holder.itemView.setTag(photoPaths.get(pos));
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            Log.i("uri", " image uri: " + photoPaths.get(pos) + "  pos: " + position);
            loadGlideImage("file://" + photoPaths.get(pos), holder.photoView, pos);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the index into photoPaths, already corrected for the camera cell.
                    listener.onPhotoClicked(v, (String) v.getTag(), pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With the camera shown, 5 paths give 6 cells.
        return showCamera ? photoPaths.size() + 1 : photoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 can be the camera, and only while showCamera is true.
        return position == 0 && showCamera ? TYPE_CAMERA : TYPE_PHOTO;
    }

    public void setShowCamera(boolean showCamera) {
        // Does not notify; call refresh() afterwards so counts and types are recomputed.
        this.showCamera = showCamera;
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public void notifyItemChangedAt(String post, int position) {
        // Only the position is used; the path argument is ignored.
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public LinearLayout cameraContainer;

        public ImageView photoView;
        public View alphaView;

        /**
         * Only the views of the given type are looked up; the others stay null.
         */
        public PhotoViewHolder(View itemView, int type) {
            super(itemView);

            this.viewType = type;

            if (type == TYPE_CAMERA) {
                this.cameraContainer = (LinearLayout) itemView.findViewById(R.id.llCamera);
            }

            if (type == TYPE_PHOTO) {
                this.photoView = (ImageView) itemView.findViewById(R.id.iv_image);
                this.alphaView = itemView.findViewById(R.id.alpha_view);
            }
        }
    }

    public interface PhotoListener {
        void onCameraClicked();

        void onPhotoClicked(View view, String entity, int pos);
    }

    public void loadFrescoImage(String entity, SimpleDraweeView view, int pos) {
        Log.i("photo", photoPaths.get(pos) + "\n  uri: " + Uri.parse(photoPaths.get(pos)).getPath());
        view.setImageURI(Uri.parse(entity));

        // 小图
        int itemSize = (int) (this.itemSize - this.itemSize * 0.5);
        // Half the cell size: with 353 px cells, 353 - 176.5 = 176.5 is truncated to 176.
        ResizeOptions resizeOptions = new ResizeOptions(itemSize, itemSize);
        // 使用JPEG文件自带的缩略图（如果有的话）
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(entity))
                .setResizeOptions(resizeOptions)
                .setLocalThumbnailPreviewsEnabled(true)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        // Passing the view's current controller lets Fresco reuse it rather than build one from
        // nothing.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();

        view.setController(controller);
    }

    /**
     * Glide decodes a bitmap, scales and centre-crops it to the square cell, and caches the
     * resized result on disk rather than the source file.
     */
    public void loadGlideImage(String entity, ImageView view, int pos) {
        com.bumptech.glide.Glide.with(context).load(entity)
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .override(itemSize, itemSize)
                .centerCrop()
                .into(view);
    }

}
