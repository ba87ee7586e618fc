package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Replacement of com.aspsine.swipetoloadlayout.SwipeToLoadLayout (the library is not served).
 * The child with id swipe_target is the scrolling content and fills the layout. Pulling it down
 * while it is at its top enters the refreshing state, pulling it up while it is at its bottom
 * enters the loading-more state; the content follows the finger and springs back on release.
 * Other children are not shown.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** The finger travel is halved so the content moves slower than the finger. */
    private static final float DRAG_RATE = 0.5f;
    /** Content offset in dp that a release must pass to start a refresh or a load. */
    private static final int TRIGGER_OFFSET_DP = 64;

    private final int touchSlop;
    private final int triggerOffset;

    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    private boolean dragging;
    private int offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (TRIGGER_OFFSET_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The id belongs to the app's resources, so it is looked up by name.
        int targetId = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        target = findViewById(targetId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        if (target != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            LayoutParams lp = target.getLayoutParams();
            target.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            width = Math.max(width, target.getMeasuredWidth() + horizontalPadding);
            height = Math.max(height, target.getMeasuredHeight() + verticalPadding);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + offset;
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    // Reached when no child took the touch, so onInterceptTouchEvent is not asked.
                    dragging = startsDrag(dy);
                }
                if (dragging) {
                    // The content follows only in a direction it cannot scroll to itself.
                    if ((dy > 0 && refreshEnabled && !target.canScrollVertically(-1))
                            || (dy < 0 && loadMoreEnabled && !target.canScrollVertically(1))) {
                        moveTarget((int) (dy * DRAG_RATE));
                    } else {
                        moveTarget(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int released = offset;
                    moveTarget(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (released >= triggerOffset) {
                            setRefreshing(true);
                        } else if (released <= -triggerOffset) {
                            setLoadingMore(true);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A pull starts past the touch slop: downwards at the content's top when refresh is enabled,
     * upwards at its bottom when load-more is enabled, and never while either state is running.
     */
    private boolean startsDrag(float dy) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        return (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1))
                || (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1));
    }

    private void moveTarget(int newOffset) {
        if (target != null && newOffset != offset) {
            target.offsetTopAndBottom(newOffset - offset);
            offset = newOffset;
            invalidate();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true starts a refresh (when refresh is enabled and none is running) and calls the listener;
     * false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!refreshEnabled || this.refreshing) {
                return;
            }
            this.refreshing = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            this.refreshing = false;
        }
    }

    /**
     * true starts loading more (when load-more is enabled and none is running) and calls the
     * listener; false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!loadMoreEnabled || this.loadingMore) {
                return;
            }
            this.loadingMore = true;
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else {
            this.loadingMore = false;
        }
    }
}
