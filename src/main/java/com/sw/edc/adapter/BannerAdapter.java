/*
 * Feeds banner images into an auto-scrolling ViewPager through the AutoScrollPagerAdapter base,
 * and keeps a row of dot indicators in a separate container in step with it. setBanners replaces
 * the list and calls notifyDataSetChanged, which rebuilds the dots first and then lets the base
 * refresh the pages. createView inflates or reuses a page view, loads the banner thumbnail at the
 * banner's aspect ratio and wires a click that reports the banner's type and content to the
 * listener. onRealPageSelected moves the activated state from the previous dot to the new one,
 * with currentPosition as the shared marker.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.fragments.RecommendFragment;
import com.sw.edc.model.Banner;
import com.sw.edc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends AutoScrollPagerAdapter {

    private final String logTag = BannerAdapter.class.getSimpleName();
    private final String appName = "edc";
    /**
     * Holds one ImageView dot per banner; its child indexes line up with banner indexes, which
     * onRealPageSelected relies on.
     */
    private final ViewGroup indicatorContainer;
    /**
     * Owned by the adapter: setBanners copies entries into it rather than keeping the caller's
     * list.
     */
    private final List<Banner> items;
    private Context context;
    /**
     * Index of the dot currently activated; updated on every real page selection.
     */
    private int currentPosition;

    /**
     * Read only when a page is clicked, so it may be set before or after the banners.
     */
    private RecommendFragment.BannerClickListener listener;

    /**
     * 获取指定位置的轮播图
     */
    @Override
    public Object getRealItem(int position) {
        return getBanner(position);
    }

    public BannerAdapter(ViewPager viewPager, ViewGroup indicatorContainer, Context context) {
        super(viewPager);
        this.indicatorContainer = indicatorContainer;
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * 设置轮播图数据
     */
    public void setBanners(List<Banner> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 轮播图点击监听
     */
    public void setOnBannerClickListener(RecommendFragment.BannerClickListener listener) {

        this.listener = listener;
    }

    private void rebuildIndicators() {
        // Skips work when the dot count already matches, e.g. refreshing with 4 banners while 4
        // dots exist; a single banner or an empty list gets no new dots.
        if (indicatorContainer.getChildCount() == items.size() || items.size() <= 1) {
            return;
        }
        // Dots are rebuilt from scratch rather than added or removed one by one.
        indicatorContainer.removeAllViews();

        Resources resources = indicatorContainer.getResources();
        int indicatorSize = resources.getDimensionPixelOffset(R.dimen.indicator_size);
        int indicatorMargin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);

        for (int i = 0; i < getRealCount(); ++i) {
            ImageView indicator = new ImageView(indicatorContainer.getContext());
            indicator.setAlpha(180);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    indicatorSize,
                    indicatorSize);
            // Only a left margin is set, so each dot is spaced from its left neighbour.
            params.setMargins(indicatorMargin, 0, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            indicator.setLayoutParams(params);
            // The selector drawable supplies the look for the activated and normal states that
            // onRealPageSelected toggles.
            indicator.setImageDrawable(resources.getDrawable(R.drawable.selector_indicator));
            indicatorContainer.addView(indicator);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Dots are rebuilt before the base refresh, so the row already matches the new banner
        // count.
        rebuildIndicators();
        super.notifyDataSetChanged();
    }

    /**
     * 实际item个数
     */
    @Override
    public int getRealCount() {
        return items.size();
    }

    public Banner getBanner(int index) {
        return items.get(index);
    }

    /**
     * 每个item的布局样式
     */
    @Override
    public View createView(int realPosition, View convertView, ViewGroup container) {
        BannerImageHolder holder;
        // A null convertView means no recycled page; a new one is inflated and its holder is
        // stored as the tag, which the else branch reads back.
        if (convertView == null) {

            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_viewpager,
                    container, false);
            holder = new BannerImageHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sdvBanner);
            convertView.setTag(holder);
        } else {
            holder = (BannerImageHolder) convertView.getTag();
        }

        // realPosition indexes the banner list directly, so it must lie in 0..getRealCount()-1.
        final Banner entity = items.get(realPosition);
        // 加载图片
        loadThumbnail(holder.image, entity);
        // 绑定点击事件
        bindClick(convertView, entity);
        return convertView;
    }

    @Override
    public void onRealPageSelected(int position) {
        // setActivated exists only from API 11; below that, just currentPosition is tracked. An
        // index with no dot is skipped, since getChildAt returns null for a missing child: after a
        // refresh with fewer banners currentPosition may be past the last dot.
        // currentPosition starts at 0, so the first call deactivates dot 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View oldDot = indicatorContainer.getChildAt(currentPosition);
            if (oldDot != null) {
                oldDot.setActivated(false);
            }
            View newDot = indicatorContainer.getChildAt(position);
            if (newDot != null) {
                newDot.setActivated(true);
            }
        }
        currentPosition = position;
    }

    public static class BannerImageHolder {
        SimpleDraweeView image;
    }

    public void loadThumbnail(SimpleDraweeView sdvImage, Banner entity) {

        final String url = entity.thumbnail;
        Logger.d(logTag, "thumbnail url = " + url);
        final Uri imageUri = Uri.parse(url);
        // Fixes the width/height ratio at the banner's value, e.g. 2.0 makes the height half the
        // width.
        sdvImage.setAspectRatio((float) entity.ratio);
        sdvImage.setImageURI(imageUri);
    }

    public void bindClick(View convertView, final Banner entity) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time; with no listener the click is ignored.
                if (null != listener) {
                    listener.onBannerClicked(entity.type, entity.content);
                }
            }
        });
    }
}
