package com.sw.edc.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar with a {@link BubblePopup} above its thumb that shows the value (progress + 1).
 */
public class BubbleSeekBar extends SeekBar {

    private final BubblePopup bubblePopup;
    private OnBubbleSeekBarChangeListener bubbleListener;

    /**
     * Same callbacks as {@link SeekBar.OnSeekBarChangeListener}; the bubble is moved before
     * onProgressChanged is passed on.
     */
    public interface OnBubbleSeekBarChangeListener extends OnSeekBarChangeListener {
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bubblePopup = new BubblePopup(context, attrs, defStyle, "");
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bubblePopup.updateCount(getThumbBounds(), progress);
                if (bubbleListener != null) {
                    bubbleListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (bubbleListener != null) {
                    bubbleListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (bubbleListener != null) {
                    bubbleListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnBubbleSeekBarChangeListener(OnBubbleSeekBarChangeListener listener) {
        this.bubbleListener = listener;
    }

    /**
     * Needs the window token, so it only shows once the bar is attached to a window.
     */
    public void showBubble() {
        Rect bounds = getThumbBounds();
        bubblePopup.show(this, bounds);
        bubblePopup.updateCount(bounds, getProgress());
    }

    /**
     * Removes the bubble from the window; called when the screen is destroyed.
     */
    public void release() {
        bubblePopup.hide();
    }

    /**
     * Thumb bounds in this view's coordinates (the drawable's own bounds leave out the padding).
     */
    private Rect getThumbBounds() {
        Rect bounds = new Rect(getThumb().getBounds());
        bounds.offset(getPaddingLeft() - getThumbOffset(), 0);
        return bounds;
    }
}
