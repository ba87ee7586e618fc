/*
 * A ViewPager that can lock paging by the user. While locked it holds a fake drag, does not
 * intercept touches and ignores arrow-key scrolling. Exceptions thrown by the base touch handling
 * are swallowed.
 */
package com.sw.edc.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

	private boolean touchDisabled = false;
	
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setViewTouchMode(boolean disableTouch){
		// A drag is only started or ended when the state really changes, so calling this twice
		// with the same value has no further effect.
		if (disableTouch && !isFakeDragging()) {
		    beginFakeDrag();
		} else if (!disableTouch && isFakeDragging()) {
		    endFakeDrag();
		}
		touchDisabled = disableTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // Returning false while locked lets child views receive the events.
	    return touchDisabled ? false : super.onInterceptTouchEvent(ev);    
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean retVal = false;
		try{
			retVal = super.onTouchEvent(event);
		}catch(Exception e){
		}
		// Returns false when the base class threw.
		return retVal;
	}   
	
	// Only left and right arrow scrolls pass, and only while touch is enabled
	@Override
	public boolean arrowScroll(int direction){
	    if (!touchDisabled && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)){
	    	return super.arrowScroll(direction);
	    }
	    return false;
	}
}
