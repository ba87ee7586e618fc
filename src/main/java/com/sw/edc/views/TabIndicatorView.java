/*
 * Draws a colored bar under the selected child tab and a border line along the bottom edge of the
 * layout. The caller reports scroll progress through setScrollPosition(). onDraw then slides the
 * bar between the selected tab and the next one, in proportion to the offset, and blends their
 * colors. Colors come from the custom TabColorizer when one is set, otherwise from the built-in
 * IndicatorColorizer. Calling setSelectedIndicatorColors() drops the custom colorizer.
 */
package com.sw.edc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A {@link LinearLayout} which draws the indicator under the selected tab.
 */
class TabIndicatorView extends LinearLayout {

	private static final int INITIAL_POSITION = 0;
	/**
	 * Alpha given to the theme's foreground color to make the border paint color.
	 */
	private static final byte DEFAULT_ALPHA = 0x26;
	private static final int INDICATOR_THICKNESS = 3;

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * Worked out as 0 times the density, so the border rectangle drawn in onDraw has zero height.
     */
    private final int bottomBorderHeight;
    private final Paint bottomBorderPaint;
    private final int indicatorThickness;
    private final Paint indicatorPaint;

    private final IndicatorColorizer defaultColorizer;
    /**
     * When non-null, onDraw uses this in place of defaultColorizer.
     */
    private SlidingTabLayout.TabColorizer customColorizer;
    private final int defaultIndicatorColor;

    /**
     * Index of the tab the bar starts from. onDraw passes it to getChildAt, so it has to be a
     * valid child index whenever the layout has children.
     */
    private int selectedPosition = INITIAL_POSITION;
    /**
     * How far the scroll has moved toward the next tab, from 0 to 1. Any value above 0 starts the
     * interpolation.
     */
    private float positionOffset = 0.0f;

    
	TabIndicatorView(Context context) {
        this(context, null);
    }
	
    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default, and this turns drawing on so the indicator appears.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // Resolves the theme's colorForeground. outValue.data holds the resolved color value.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        this.defaultIndicatorColor = withAlpha(themeForegroundColor, DEFAULT_ALPHA);

        
        this.defaultColorizer = new IndicatorColorizer();
        // Starts with a single color, so every position maps to it.
        this.defaultColorizer.setColors(DEFAULT_INDICATOR_COLOR);
        this.bottomBorderHeight = (int) (0 * density);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(defaultIndicatorColor);

        this.indicatorThickness = (int) (INDICATOR_THICKNESS * density);
        this.indicatorPaint = new Paint();
        
    }

    void setCustomColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * At least one color is needed, because getIndicatorColor takes the position modulo the array
     * length.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        this.defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * Called again and again during a scroll. Each call only stores the values and asks for a
     * redraw.
     */
    void setScrollPosition(int position, float positionOffset) {
    	this.selectedPosition = position;
    	this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;
        
        if (childCount > 0) {
            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);
            // Interpolates only when the scroll has partly moved and a next tab exists, so on the
            // last tab the bar stays where it is.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset. At 0.25 the result is three quarters of
                    // the current color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTab = getChildAt(selectedPosition + 1);
                // The edges are interpolated linearly. A current left of 0, a next left of 200 and
                // an offset of 0.5 give 100.
                left = (int) (positionOffset * nextTab.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTab.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // The bar fills the bottom indicatorThickness pixels of the layout.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);

    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // The result is fully opaque because the input alpha is dropped, and each channel is cut
        // down to an integer.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Default colorizer implementation.
     */
    private static class IndicatorColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position. With two colors, position 3 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            // Stores the passed array itself, not a copy.
            this.colors = colors;
        }
    }
}
