/*
 * Places children left to right in rows and wraps to a new row when the next child would overflow,
 * much as words wrap in a paragraph. onMeasure pads and measures each child at its natural size
 * and counts the rows. onLayout repeats the same running-width walk to position the children. The
 * spacing fields are static, so configure() changes them for every instance.
 */
package com.sw.edc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup {
    @SuppressWarnings("unused")
    private final static String     TAG                  = WordWrapView.class.getSimpleName();

    /**
     * Set as left and right padding on every child in onMeasure, replacing any padding the child
     * already had.
     */
    private static int     paddingHorizontal    = 50;
    private static int     paddingVertical      = 5;
    private static int     sideMargin           = 50;
    private static int     itemSpacing          = 50;

    public WordWrapView(Context context) {

		super(context);
	}

    public void configure(int paddingHorizontal, int sideMargin, int itemSpacing) {
        this.paddingHorizontal = paddingHorizontal;
        this.sideMargin = sideMargin;
        this.itemSpacing = itemSpacing;
    }
    
    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
 protected void onLayout(boolean changed, int l, int t, int r, int b) {
	
        final int count = getChildCount();
        
		int row=1;
		int width=r-l; 
		// Running right edge of the current row, after each child and one itemSpacing gap have
		// been added.
		int w=sideMargin;
		
	        for (int i=0; i<count; i++){
	            final View child = getChildAt(i);
	            
	            final int childWidth = child.getMeasuredWidth();
	            final int childHeight = child.getMeasuredHeight();
	            
	            w+=(itemSpacing+childWidth);
	            // When the row would pass the full layout width, the child starts a new row at
	            // sideMargin.
	            if (w> width) // next line
	            {     	
	            	w=sideMargin+childWidth; 	
	              	row++;
	                }
	            
	            // The bottom edge comes from the current child's height. Row 2 with a child height
	            // of 40 and spacing of 50 puts the bottom at 180.
	            int bottom=(itemSpacing+childHeight)*row;
	            // The first child has itemSpacing taken off so that it starts right at sideMargin.
	            // Every other child ends at w.
	            if(i==0)child.layout(w-childWidth-itemSpacing, bottom-childHeight, w-itemSpacing, bottom);
	            else child.layout(w-childWidth, bottom-childHeight, w, bottom);
	            

		}
       
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int row = 1;
        int lineWidth = sideMargin;

        // The available width leaves out one side margin on each side, and this value is also
        // reported as the measured width.
        int maxContentWidth = MeasureSpec.getSize(widthMeasureSpec) - 2*sideMargin;
        int count = getChildCount();
        
		        for (int i = 0; i < count; i++) {
		            final View child = this.getChildAt(i);
		            
		            child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		            // Passing the raw mode constant gives a spec of size 0 in UNSPECIFIED mode, so
		            // each child takes its natural size.
		            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		            
		            final int childWidth = child.getMeasuredWidth();
		            final int childHeight = child.getMeasuredHeight();
		            int tempWidth=lineWidth+childWidth+itemSpacing;
		            if(tempWidth>maxContentWidth)
		            {
		            	row++;
		            	lineWidth = sideMargin + childWidth;
		            }
		            else
		            {
		            	lineWidth = tempWidth;
		            }
			            // Worked out again for each child from that child's height. Three rows of
			            // 40-pixel children with spacing 50 give 270.
			            height = row*(childHeight + itemSpacing);
		   }
		        
        setMeasuredDimension(maxContentWidth, height);
    }
}
