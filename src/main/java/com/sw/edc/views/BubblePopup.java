/*
 * Shows a small count bubble by adding a view straight to the WindowManager as an application
 * panel over the anchor's window. show() builds window params from the anchor's token, measures
 * the inner view at full display width, places the window relative to the anchor and sets the text
 * position, then adds the view. updateCount() and hide() act only while mShowing is true.
 * mDrawingLocation is filled in layoutPopup() and read by offsetPopup(), so the text position is
 * only correct after show() has run once.
 */
package com.sw.edc.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.utils.Logger;

/**
 * 使用说明
 *  BubblePopup popup = new BubblePopup(getContext(), attrs, defStyle, numbers);
	popup.show(anchor, drawingBounds);
	
	popup.hide();
	
	// if the popup is displaying, just update the number
	popup.updateCount(drawingBounds, counts);
 *
 */
public class BubblePopup {
	/**
	 * The one view that is added to and removed from the window manager; the same instance is
	 * reused across show/hide cycles.
	 */
	private BubbleCountView mPopupView;
    private final WindowManager mWindowManager;
    /**
     * Set just before addView in show() and cleared just before removeView in hide(). While it is
     * false, updateCount() and hide() do nothing, and show() skips a second add while it is true.
     */
    private boolean mShowing;

    /**
     * The anchor's x and y inside its window. offsetPopup() adds the x value to turn an
     * anchor-relative center x into a popup x.
     */
    private int[] mDrawingLocation = new int[2];
    /**
     * The display size in pixels, read once in the constructor. Its width is the exact measure
     * width and the window width, and its height is the cap on the measured height.
     */
    Point popupSize = new Point();

    
    public BubblePopup(Context context, AttributeSet attrs, int defStyle, String propertyName) {
        mWindowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mPopupView = new BubbleCountView(context, attrs, defStyle, propertyName);
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        popupSize.set(dm.widthPixels, dm.heightPixels);
    }

    
    /**
     * drawingBounds is in anchor coordinates, and only its centerX is used. Nothing happens when
     * the popup is already showing or when the anchor has no window token yet (it is not
     * attached).
     */
    public void show(View anchor, Rect drawingBounds) {
        if (!isShowing()) {
	        IBinder token = anchor.getWindowToken();
	        if (token != null) {
	        	WindowManager.LayoutParams p = createLayoutParams(token);
	        	p.gravity = Gravity.TOP | Gravity.START;
	        	// Must run before offsetPopup, because it measures the view (so the text width is
	        	// known) and fills mDrawingLocation.
	        	this.layoutPopup(anchor,p);
	        	mShowing = true;
	        	// The flag is set before addPopupView because that method adds the view only while
	        	// the flag is true.
	        	offsetPopup(drawingBounds.centerX());
	        	addPopupView(p);
	        }
        }

    }
    
    /**
     * The MATCH_PARENT size set here is later overwritten by layoutPopup(). The panel type and the
     * anchor's token tie this window to the anchor's app window, and the translucent format lets
     * the area around the text show through.
     */
    private WindowManager.LayoutParams createLayoutParams(IBinder token) {
        // Create the params that will be used to show the window.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.gravity = Gravity.TOP | Gravity.START;

        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;

        p.format = PixelFormat.TRANSLUCENT;
        p.flags = adjustWindowFlags(p.flags);

        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.token = token;
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return p;
    }

    private void addPopupView(WindowManager.LayoutParams p) {
        if (mShowing) {
            // Only add the view while the popup is still showing.
        	mWindowManager.addView(mPopupView, p);
        }
    }
    
    /**
     * Moves the text to the new center x and shows the count. The call is ignored while not
     * showing, so a count passed before show() is not kept.
     */
    public void updateCount(Rect drawingBounds, int nCount) {
    	if (isShowing()) {
    		offsetPopup(drawingBounds.centerX());
    		mPopupView.setCount(nCount);
    	}
    }

    public void hide() {
        if (isShowing()) {
        	mShowing = false;
        	mWindowManager.removeView(mPopupView);
        }
    }
    
    /**
     * Example: an anchor at window x 100 with bounds centered at 40 gives arrowX 140.
     */
    private void offsetPopup(int pointCenterX){
    	mPopupView.setArrowX(mDrawingLocation[0] + pointCenterX);
    }
    
    private void layoutPopup(View anchor,WindowManager.LayoutParams p){ 
    	this.measurePopup();
    	int pvh = mPopupView.getMeasuredHeight();
    	 anchor.getLocationInWindow(mDrawingLocation);
         
         Logger.info("bubble", mDrawingLocation[0] + " mDrawingLocation[1]:" 
        		 + mDrawingLocation[1]+ "  mPopupView w: " + mPopupView.getMeasuredWidth() + " mPopupView h: "+mPopupView.getMeasuredHeight()
        		 );
         // The window x is shifted left by a third of the anchor's window x, and the window y is a
         // quarter of the anchor height below the anchor's top. Example: an anchor at (90, 300)
         // with height 200 gives x = -30 and y = 350.
         p.x = -mDrawingLocation[0]/3;
         
         p.y = mDrawingLocation[1]+  anchor.getHeight()/4;
         
         p.width = popupSize.x;

         p.height = pvh;
    }
    
    /**
     * The width is forced to the display width (EXACTLY) and the height is capped at the display
     * height (AT_MOST). BubbleCountView.onMeasure then reports that width with the text's own
     * height.
     */
    private void measurePopup() {
    	int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupSize.x, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupSize.y, View.MeasureSpec.AT_MOST);
    	mPopupView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public boolean isShowing() {
        return mShowing;
    }
    

    /**
     * Clears the six listed flags, then sets four of them again. The result therefore always has
     * IGNORE_CHEEK_PRESSES, NOT_FOCUSABLE, NOT_TOUCHABLE and LAYOUT_NO_LIMITS, and never
     * WATCH_OUTSIDE_TOUCH or ALT_FOCUSABLE_IM. Because the window is not focusable and not
     * touchable, touches and keys go to the window below.
     */
    private int adjustWindowFlags(int flags) {
    	return  flags & ~(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    			 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
    			 | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                 | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }
    
    /**
     * A FrameLayout that holds one TextView and places it by hand, so that the text sits
     * horizontally around arrowX.
     */
    private class BubbleCountView extends FrameLayout {
    	
        public TextView countText ;
        private int arrowX;
        public BubbleCountView(Context context, AttributeSet attrs, int defStyle,
                 String propertyName) {
            super(context);
            countText= new TextView(context);
            countText.setText("1");
            countText.setGravity(Gravity.CENTER);
            countText.setTextColor(getResources().getColor(R.color.white));   
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(countText, lp);
            
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured with the parent's specs. The view's own width is the spec
            // width and its height is the text's measured height.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int height = countText.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
        @Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
        	// Half of the text width minus its left padding. With width 60 and padding 10 this
        	// gives 25, so arrowX 140 puts the text's left edge at 115.
        	int halfChild = (countText.getMeasuredWidth() - countText.getPaddingLeft()) / 2 ;
			
        	int textLeft = this.arrowX - halfChild;
        	
        	countText.layout(textLeft, 0, textLeft + countText.getMeasuredWidth(), countText.getMeasuredHeight());
		}
        /**
         * 刷新箭头在BubblePopup中的位置
         * 
         * @param newArrowX
         */
        public void setArrowX(final int newArrowX) {
        	this.arrowX = newArrowX;
        	int halfChild = (countText.getMeasuredWidth() - countText.getPaddingLeft()) / 2 ;
        	int textLeft = this.arrowX - halfChild;
        	// Shifts the text that is already laid out by the difference, without a new layout
        	// pass. onLayout later works out the same left edge from arrowX.
        	countText.offsetLeftAndRight(textLeft - countText.getLeft());
        }
        
        /**
         * 改变当前引用的对象属性数量，最多20个
         * 
         * @param num
         */
        public void setCount(int num) {
        	// Example: num 3 shows "4", and exactly 20 shows "20+".
        	if (num == 20) countText.setText("20+");
            else countText.setText("" + (num + 1));
        }
    }
}
