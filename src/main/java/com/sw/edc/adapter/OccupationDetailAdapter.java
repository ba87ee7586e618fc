/*
 * Builds a two-row list for one occupation: a header picture sized to the screen width, and a row
 * holding a ViewPager with a content tab and a user tab. The constructor fixes the header size and
 * keeps the occupation type, the picture URL and an outside SlidingTabLayout. bindTabs creates the
 * two fragments once, wires both tab layouts to the pager and records the selected page in
 * currentTab. refreshCurrentTab and loadMoreCurrentTab read currentTab to reach the visible
 * fragment. setListener must be called before the tab row is first bound, because each fragment
 * takes the callback only when it is created.
 */
package com.sw.edc.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.fragments.OccupationDetailFragment;
import com.sw.edc.fragments.OccupationDetailFragmentInjected;
import com.sw.edc.fragments.UserGridFragment;
import com.sw.edc.fragments.UserGridFragmentInjected;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.views.WrapContentHeightViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OccupationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = OccupationDetailAdapter.class.getSimpleName();

    private final int typeHead = 0;//头部
    private final int typeFlow = 1;

    private SlidingTabLayout tabLayout;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rebuilt on every bind of the tab row and empty until that first bind. The size checks in
     * refreshCurrentTab and loadMoreCurrentTab rely on this.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private UserGridFragment userFragment;
    private OccupationDetailFragment contentFragment;
    private FragmentTabAdapter pagerAdapter;
    private String picUrl = "";
    private int screenWidth;
    private int headHeight;
    private ResultCallback listener;
    /**
     * Index of the selected tab. It starts at 0 to match setCurrentItem(0) in bindTabs and is
     * updated by the page change listener.
     */
    private int currentTab = 0;
    private int occupationType;

    public OccupationDetailAdapter(Context context, int occupationType,String picUrl,SlidingTabLayout tabLayout) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // The header is a third of the screen tall: a screen 1080 px wide gives 1080 * 0.33 =
        // 356.4, which is truncated to 356 px.
        headHeight = (int) (screenWidth * 1.0 * 0.33);
        this.tabLayout = tabLayout;
        this.picUrl = picUrl;
        this.occupationType = occupationType;

    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case typeHead:
                view = inflater.inflate(R.layout.item_occupation_detail_head, parent, false);
                holder = new HeadHolder(view);
                break;
            case typeFlow:
                view = inflater.inflate(R.layout.item_occupation_detail_flow, parent, false);
                holder = new TabHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeadHolder) {
            bindHead((HeadHolder) viewHolder);
        } else if (viewHolder instanceof TabHolder) {
            bindTabs((TabHolder) viewHolder);
        }
    }

    /**
     * 返回对应位置的Item 类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // Position 0 is the header and position 1 is the tab row, matching the count of 2 that
        // getItemCount returns.
        switch (position) {
            case 0:
                type = typeHead;
                break;
            case 1:
                type = typeFlow;
                break;

        }
        return type;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * 绑定Head
     *
     * @param holder
     */
    private void bindHead(final HeadHolder holder) {
        // Forces the header row to screenWidth by headHeight pixels, and the thumbnail below is
        // requested at the same pixel size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, headHeight);
        holder.root.setLayoutParams(layoutParams);
        // The corner icon follows occupationType through getIconRes.
        holder.tagIcon.setBackgroundResource(getIconRes(occupationType));
        Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(picUrl, screenWidth, headHeight));
        Logger.debug(tag, "  ocuDetail  headpic  = " + ImageUrlUtil.buildThumbnailUrl(picUrl, screenWidth, headHeight));
        // The aspect ratio is width over height, so it must stay the inverse of the 0.33 factor
        // used for headHeight, or the picture and its row will disagree on height.
        holder.headPic.setAspectRatio(1 / 0.33f);
        holder.headPic.setImageURI(uri);

    }

    /**
     * 绑定tabs
     *
     * @param holder
     */
    private void bindTabs(final TabHolder holder) {

        // Each fragment is built only once per adapter and reused on later binds. Each is keyed by
        // occupationType and given the callback that is current at that moment.
        if (contentFragment == null) {
            contentFragment = OccupationDetailFragmentInjected.builder()
                    .jobId(occupationType)
                    .build();
            contentFragment.setCallback(listener);
        }
        if (userFragment == null) {
            userFragment = UserGridFragmentInjected.builder()
                    .mJobId(occupationType)
                    .build();
            userFragment.setCallback(listener);
        }
        // Index 0 must be the content fragment and index 1 the user fragment. That order matches
        // the tab titles below and the casts in refreshCurrentTab and loadMoreCurrentTab.
        fragments.clear();
        fragments.add(contentFragment);
        fragments.add(userFragment);

        // A new pager adapter is made on each bind with the activity's support fragment manager.
        // The context passed to the constructor must therefore be a FragmentActivity, or this cast
        // throws ClassCastException.
        pagerAdapter = new FragmentTabAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments,
                new String[]{context.getResources().getString(R.string.discover_occupation_detail_content),
                        context.getResources().getString(R.string.discover_occupation_detail_user)});
        holder.viewPager.setAdapter(pagerAdapter);
        holder.viewPager.setCurrentItem(0);
        // The tab strip inside the row and the one passed to the constructor both follow the same
        // pager, so either one can switch tabs.
        holder.tabLayout.setViewPager(holder.viewPager);
        tabLayout.setViewPager(holder.viewPager);
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 logs the content-tab event and any other page logs the worker-tab event
                // to the analytics agent; currentTab is updated afterwards.
                if (position == 0) {
                    MobclickAgent.onEvent(context, TrackingEvents.clickJobClassifyContent);
                } else {
                    MobclickAgent.onEvent(context, TrackingEvents.clickJobClassifyWorker);
                }
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private int getIconRes(int occpType) {
        // Types 2 to 7 each have their own icon. Any other value, such as 1 or 9, falls back to
        // the other icon. Example: 5 gives ic_occupation_pm.
        int resid = R.mipmap.ic_occupation_other;
        switch (occpType) {
            case 2:
                resid = R.mipmap.ic_occupation_engineer;
                break;
            case 3:
                resid = R.mipmap.ic_occupation_investor;
                break;
            case 4:
                resid = R.mipmap.ic_occupation_designer;
                break;
            case 5:
                resid = R.mipmap.ic_occupation_pm;
                break;
            case 6:
                resid = R.mipmap.ic_occupation_commerce;
                break;
            case 7:
                resid = R.mipmap.ic_occupation_hr;
                break;
        }
        return resid;
    }

    public void refreshCurrentTab() {
        // Before bindTabs has run the list is empty, so this check turns the call into a no-op
        // instead of an index error.
        if (currentTab < fragments.size()) {
            switch (currentTab) {
                case 0:
                    ((OccupationDetailFragment) fragments.get(currentTab)).refresh();
                    break;
                case 1:
                    ((UserGridFragment) fragments.get(currentTab)).refresh();
                    break;
            }
        }
    }

    /**
     * Same guard and the same index-to-type rule as refreshCurrentTab.
     */
    public void loadMoreCurrentTab() {
        if (currentTab < fragments.size()) {
            switch (currentTab) {
                case 0:
                    ((OccupationDetailFragment) fragments.get(currentTab)).loadMore();
                    break;
                case 1:
                    ((UserGridFragment) fragments.get(currentTab)).loadMore();
                    break;
            }
        }
    }


    public static class HeadHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        SimpleDraweeView headPic;
        ImageView tagIcon;

        public HeadHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            headPic = (SimpleDraweeView) itemView.findViewById(R.id.sdvHeadPic);
            tagIcon = (ImageView) itemView.findViewById(R.id.ivTag);
        }
    }

    /**
     * Holds the row's own tab strip and the pager it drives; bindTabs binds both.
     */
    public static class TabHolder extends RecyclerView.ViewHolder {
        WrapContentHeightViewPager viewPager;
        SlidingTabLayout tabLayout;

        public TabHolder(View itemView) {
            super(itemView);
            tabLayout = (SlidingTabLayout) itemView.findViewById(R.id.stlTab);
            viewPager = (WrapContentHeightViewPager) itemView.findViewById(R.id.vpContent);
        }
    }

}
