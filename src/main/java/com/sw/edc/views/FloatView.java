/*
 * Sets up its own look in the constructor, with padding scaled from dp and centred white text, and
 * forwards clicks to a single listener, which may be null and can be replaced at any time.
 */
package com.sw.edc.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Banner added to the window while the network is unavailable. A tap is passed to the
 * OnFloatClickListener, which opens the network settings.
 */
public class FloatView extends TextView {

    private static final int PADDING_DIPS = 12;

    private OnFloatClickListener floatClickListener;

    public interface OnFloatClickListener {
        void onFloatClick();
    }

    public FloatView(Context context) {
        super(context);
        // Dips are scaled by the display density and truncated, e.g. 12 at density 2.0 gives 24
        // pixels.
        int padding = (int) (PADDING_DIPS * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
        setText("网络不可用，点击设置网络");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (floatClickListener != null) {
                    floatClickListener.onFloatClick();
                }
            }
        });
    }

    /**
     * Setting a listener replaces the previous one; null turns off tap handling while the view
     * stays clickable.
     */
    public void setOnClickFloatView(OnFloatClickListener listener) {
        this.floatClickListener = listener;
    }
}
