/*
 * Turns a ViewPager into a looping, timed carousel. With more than one real item, it pads the page
 * list with a copy of the last item in front and a copy of the first item at the end. When
 * scrolling settles on a copy, onPageScrollStateChanged jumps without animation to the matching
 * real page. A main-thread Handler reposts this Runnable every interval milliseconds while
 * autoScrolling is true, and a finger down or up on the pager stops or restarts it. Subclasses
 * supply the real count, items and views, and notifyDataSetChanged must be called once data is
 * ready, since it builds the padded lists and starts the timer.
 */
package com.sw.edc.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AutoScrollPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnTouchListener, Runnable {

    /**
     * Delay between automatic page advances, in milliseconds. It is also used when setInterval
     * gets zero or a negative value.
     */
    private static final int DEFAULT_INTERVAL = 5000;

    private final ViewPager viewPager;
    private int interval = DEFAULT_INTERVAL;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Padded page list: for real items A, B, C it holds C, A, B, C, A, and getCount returns its
     * size.
     */
    private final List pageItems = new ArrayList();
    /**
     * One cached view per padded slot, filled lazily by instantiateItem; null means the view is
     * not yet created.
     */
    private final List<View> pageViews = new LinkedList<View>();

    /**
     * Number of upcoming getItemPosition calls that answer POSITION_NONE, so the pager drops and
     * rebuilds its pages after a data change.
     */
    private int pendingRemovals;
    /**
     * Guards start and stop so at most one callback is queued on the handler.
     */
    private boolean autoScrolling;

    public AutoScrollPagerAdapter(final ViewPager viewPager) {

        this.viewPager = viewPager;
        // Lets a touch pause and resume auto-scroll; onTouch returns false so the pager still
        // handles the gesture.
        this.viewPager.setOnTouchListener(this);
    }

    public abstract int getRealCount();

    public abstract Object getRealItem(final int position);

    public abstract View createView(final int position, final View convertView, final ViewGroup container);

    public abstract void onRealPageSelected(final int realPosition);

    @Override
    public void notifyDataSetChanged() {
        // Zero real items leaves the lists, pager and timer untouched.
        final int realCount = getRealCount();
        if (realCount > 0) {
            // A single item gets no padding copies, so it never loops.
            if (realCount == 1) {
                // Lists are rebuilt only when their size differs, so the same count with changed
                // content keeps the old items and views.
                if (realCount != pageItems.size()) {
                    pageItems.clear();
                    pageItems.add(getRealItem(0));
                }
                if (realCount != pageViews.size()) {
                    pageViews.clear();
                    // Null placeholder so instantiateItem creates the view on demand.
                    pageViews.add(null);
                }
            } else if (realCount > 1) {
                if (realCount + 2 != pageItems.size()) {
                    pageItems.clear();
                    // Front copy of the last item, so position 0 maps to real index realCount - 1.
                    pageItems.add(getRealItem(realCount - 1));
                    for (int i = 0; i < realCount; ++i) {
                        pageItems.add(getRealItem(i));
                    }
                    // Trailing copy of the first item.
                    pageItems.add(getRealItem(0));
                }
                if (realCount + 2 != pageViews.size()) {
                    pageViews.clear();
                    for (int i = 0; i < pageItems.size(); ++i) {
                        pageViews.add(null);
                    }
                }
            }
            super.notifyDataSetChanged();
            // Each page currently held by the pager is reported as POSITION_NONE once.
            pendingRemovals = getCount();
            // With more than one item, position 0 is the front copy, so the pager moves silently
            // to position 1, the first real page.
            if (viewPager.getCurrentItem() == 0 && pendingRemovals != 1) {
                viewPager.setCurrentItem(1, false);
            }
            // Stopping and then starting restarts the countdown from a full interval.
            stopAutoScroll();
            startAutoScroll();
        }
    }

    public void setInterval(final int interval) {
        this.interval = interval;
        // A new interval takes effect at the next scheduling, not for a callback already queued.
        if (this.interval <= 0) {
            this.interval = DEFAULT_INTERVAL;
        }
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            // The first tick comes one interval later rather than advancing at once.
            scheduleNext();
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeCallbacks(this);
            autoScrolling = false;
        }
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Finger down pauses and finger up resumes; other actions leave the timer as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            startAutoScroll();
        }
        return false;
    }

    @Override
    public final void run() {
        final int position = viewPager.getCurrentItem();
        // Ticks only on a real page, and otherwise nothing is rescheduled. With one item, size - 1
        // is 0, so no position qualifies.
        if (position > 0 && position < pageItems.size() - 1) { // start at real page
            final int nextPosition = position + 1;
            // With 3 real items (size 5), position 3 would go to 4, the trailing copy, so it
            // animates to 1 instead; position 1 goes to 2.
            viewPager.setCurrentItem(nextPosition == pageItems.size() - 1 ? 1 : nextPosition, true);
            scheduleNext();
        }
    }

    private void scheduleNext() {
        handler.postDelayed(this, interval);
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        int realPosition;
        // Maps the padded position to a real index: 0 is the last real item, the final slot is the
        // first, and the others shift by one. With 3 items, positions 0 to 4 map to 2, 0, 1, 2, 0.
        if (position == 0) {
            realPosition = getRealCount() - 1;
        } else if (position == pageItems.size() - 1) {
            realPosition = 0;
        } else if (position > 0 && position < pageItems.size() - 1) {
            realPosition = position - 1;
        } else {
            realPosition = 0;
        }
        // Each slot's view is created once and reused; createView receives null as convertView
        // here.
        if (pageViews.get(position) == null) {
            pageViews.set(position, createView(realPosition, pageViews.get(position), container));
        }
        // The cached view is itself the page key, matched by isViewFromObject through identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public final int getItemPosition(final Object item) {
        // Counts down so the first getCount calls after a data change force a rebuild; after that
        // it returns the default answer, POSITION_UNCHANGED.
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return POSITION_NONE;
        }
        return super.getItemPosition(item);
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object item) {
        // Detaches the view but keeps it in pageViews for reuse by instantiateItem.
        container.removeView((View) item);
    }

    @Override
    public final int getCount() {
        return pageItems.size();
    }

    @Override
    public final boolean isViewFromObject(final View v, final Object item) {
        return v == item;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        // Copies report nothing; padded position p is real position p - 1.
        if (position > 0 && position < pageItems.size() - 1) {
            onRealPageSelected(position - 1);
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Only padded lists loop: more than one real item gives at least 4 slots.
            if (pageItems.size() > 3) {
                if (viewPager.getCurrentItem() == 0) {
                    // On the front copy it jumps silently to the last real page (size - 2), and on
                    // the trailing copy to the first real page (1).
                    viewPager.setCurrentItem(pageItems.size() - 2, false);
                } else if (viewPager.getCurrentItem() == pageItems.size() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }
}
