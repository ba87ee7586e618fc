/*
 * Backs a ListView of directories, one row per FileInfo. Each row shows a thumbnail loaded from a
 * local file path, a name and a count. The list belongs to the caller and is read by position on
 * every getView; setSelectedIndex stores an index and forces a redraw. Rows reuse their inflated
 * views through a holder kept in each view's tag.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sw.edc.R;
import com.sw.edc.model.FileInfo;
import com.sw.edc.utils.DensityUtils;

import java.util.List;

public class DirAdapter  extends BaseAdapter {

    LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    List<FileInfo> items;
    Context context;

    /**
     * Thumbnail side, set from 48dp at construction.
     */
    int imageSize = 0;
    int selectedIndex = 0;

    public DirAdapter(List<FileInfo> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageSize = DensityUtils.dip2px(context, 48);
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Loads a local image file, downsampled to a square thumbnail
    public void loadImage(String path ,SimpleDraweeView view){

        int size = DensityUtils.dip2px(context, imageSize);

        ResizeOptions resizeOption = new ResizeOptions(size, size);
        // The path is turned into a file URI, and ResizeOptions asks the image pipeline to decode
        // a downsampled bitmap near size by size instead of the full image.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                .setResizeOptions(resizeOption)
                .build();

        // Passing the view's old controller lets Fresco reuse it when the row is recycled;
        // BaseControllerListener has empty callbacks.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();

        view.setController(controller);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirViewHolder holder;
        // A new row inflates the layout and stores its holder in the view's tag; a recycled row
        // gets the holder back from the tag.
        if (null == convertView){
            convertView = inflater.inflate(R.layout.item_list_dir, null);
            holder = new DirViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirViewHolder) convertView.getTag();
        }
        FileInfo item = items.get(position);

                loadImage(item.getCaption(), holder.image);

        // The first character of the file name is dropped before display, so an empty name throws
        // here.
        holder.nameText.setText(item.getFileName().substring(1));
        // The count text shows the item's sort order value.
        holder.countText.setText( ""+ item.getSortOrder());


        return convertView;
    }

    public static class DirViewHolder {

        SimpleDraweeView image;
        TextView countText;
        TextView nameText;

        public DirViewHolder(View convertView) {
            countText = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            nameText = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            image = (SimpleDraweeView) convertView.findViewById(R.id.sdvDirImg);
        }
    }
}
