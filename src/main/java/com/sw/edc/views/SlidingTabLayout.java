/*
 * setViewPager fills the strip with one bold, centred TextView per adapter page and registers a
 * page-change listener. That listener hands the strip the page position and scroll fraction,
 * scrolls this view so the current tab sits titleOffset from the left edge, and marks only the
 * current tab selected. The pager reference is shared by the attach hook and the tab click
 * handler; tabs exist only after a non-null pager has been set.
 */
package com.sw.edc.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a {@link ViewPager}. The strip under the tabs is a
 * {@link TabIndicatorView}, whose indicator follows the pager while it scrolls. Tapping a tab
 * selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Distance in dp kept between the left edge and the tab scrolled to, except for the first tab
     * at rest.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

    /**
     * TITLE_OFFSET_DIPS converted to pixels once at construction, e.g. 24dp at density 3 gives 72.
     */
    private final int titleOffset;
    private final TabIndicatorView tabStrip;
    /**
     * Read only while tabs are built, so a later change takes effect on the next setViewPager.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width, so evenly distributed tabs span the whole layout.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Must be called before setViewPager; true gives every tab the same width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first so that repeated calls do not stack tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            // Titles and the tab count are read from the adapter only at this point, so later
            // changes to the adapter's pages show only after setViewPager is called again.
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Same dp-to-pixel conversion as titleOffset, e.g. 16dp at density 2 gives 32 pixels on
        // each side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // One listener instance serves every tab; it finds the clicked tab's index by comparing
        // the view with the strip's children.
        final OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            LinearLayout.LayoutParams lp;
            // With even distribution each tab gets width 0 and weight 1, so the strip's width is
            // split equally; otherwise each tab is as wide as its text plus padding and the row
            // can scroll.
            if (distributeEvenly) {
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // Only the pager's current page starts selected; onPageSelected keeps this in step
            // afterwards.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView, lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the scroll to the current tab when the view is attached to a window.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab sits titleOffset from the left edge, e.g. the second tab at 24dp.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An empty strip or an index without a tab is ignored, so callbacks for pages that have no
        // tab do nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // The first tab at rest keeps its own left edge, e.g. left 0 gives scroll 0 rather than
        // -72; any other case subtracts titleOffset, e.g. a tab at left 300 with titleOffset 72
        // gives 228.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Latest pager scroll state; onPageSelected reads it to tell a drag, whose onPageScrolled
         * calls already moved things, from a jump.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Same bounds check as scrollToTab, done before the child is read.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // Hands the strip the page and the fraction scrolled toward the next page.
            tabStrip.setScrollPosition(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The fraction is turned into pixels of the current tab's width, e.g. 0.5 of a 200px
            // tab adds 100, so the scroll follows the drag.
            int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A page set without a drag (a tab tap or setCurrentItem) moves the indicator here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            // Selection is updated on every page change, drag or not; only the tab at position is
            // marked selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A linear search by identity finds the tab's index; a view not in the strip is
            // ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // The pager's own callbacks then update the indicator, the scroll and the
                    // selected tab.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
