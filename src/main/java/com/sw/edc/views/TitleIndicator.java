/*
 * Draws a row of tab titles with a filled bar under the selected one, kept in step with a
 * ViewPager. setTabs must be called first: it inflates one child per TabInfo, gives each an id of
 * idBase plus its index, and stores the pager that setCurrentTab drives. Clicks and focus map back
 * to an index and go through setCurrentTab, which moves the selected state, the text size and the
 * tip image. setScrollOffset feeds the pager's scroll into onDraw so the bar slides between tabs.
 * onLayout seeds that offset when the first tab shown is not tab 0.
 */
package com.sw.edc.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.edc.R;

import java.util.List;

public class TitleIndicator extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener {

	/** Default line width for the indicator */
	private static final float DEFAULT_STROKE_WIDTH = 4.0f;
	/** Default color for the indicator */
	private static final int DEFAULT_COLOR = 0xFFFFC445;
	/** Default line height for the indicator */
	private static final float DEFAULT_INDICATOR_HEIGHT = 10.0f;

	/** Class for debug logs */
	@SuppressWarnings("unused")
	private static final String TAG = "TitleFlowIndicator";

	/** Title tabs startup position offset (how much have we scrolled away) */
	private int scrollOffset = 0;
	/** The width of a single tab in list */
	private int tabWidth = 0;

	/** Currently selected tab number */
	private int currentTab = 0;
	private Context context;
	private Paint strokePaint;
	private Paint fillPaint;
	private Path indicatorPath = new Path();
	private LayoutInflater inflater;

	private ColorStateList textColor;
	private float normalTextSize;
	private float selectedTextSize;
	private float strokeWidth;
	private float indicatorHeight;

	private ViewPager viewPager;
	private int tabCount = 0;
	private List<TabInfo> tabs;

	public TitleIndicator(Context context) {
		super(context);
		this.context = context;
		strokeWidth = DEFAULT_STROKE_WIDTH;
		indicatorHeight = DEFAULT_INDICATOR_HEIGHT;
		initPaints(DEFAULT_STROKE_WIDTH, DEFAULT_COLOR);
	}

	/**
	 * Reads styled attributes. If no selected text size is given it falls back to the normal size,
	 * and a normal size of 0 leaves each tab's layout size alone.
	 */
	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setOnFocusChangeListener(this);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleIndicator);
		// The wedge colour is used for both paints.
		final int indicatorColor = a.getColor(R.styleable.TitleIndicator_tiWedgeColor, DEFAULT_COLOR);
		textColor = a.getColorStateList(R.styleable.TitleIndicator_tiTextColor);
		normalTextSize = a.getDimension(R.styleable.TitleIndicator_tiTextSizeNormal, 0.0F);
		selectedTextSize = a.getDimension(R.styleable.TitleIndicator_tiTextSizeSelected, normalTextSize);
		strokeWidth = a.getDimension(R.styleable.TitleIndicator_tiUnderlineWidth, DEFAULT_STROKE_WIDTH);
		indicatorHeight = a.getDimension(R.styleable.TitleIndicator_tiWedgeHeight, DEFAULT_INDICATOR_HEIGHT);
		initPaints(strokeWidth, indicatorColor);
		a.recycle();
	}

	/**
	 * Both paints get the same colour, and onDraw fills the bar with fillPaint. The inflater is
	 * fetched here because both constructors call this before any tab is added.
	 */
	private void initPaints(float strokeWidth, int color) {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(color);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setColor(color);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		float scollX = 0;
		if (tabCount != 0) {
			// Example: width 1080, three tabs, page margin 0, currentTab 1 and scrollOffset 1620
			// (half way to page 2). tabWidth is 360 and scollX is (1620 − 1080) / 3 = 180, so the
			// bar runs from 540 to 900.
			tabWidth = this.getWidth() / tabCount;
			scollX = (scrollOffset - (currentTab * (getWidth() + viewPager
					.getPageMargin()))) / tabCount;

		} else {
			// With no tabs the bar spans the whole width and moves by the raw offset.
			tabWidth = this.getWidth();
			scollX = scrollOffset;
		}
		final Path triangle = this.indicatorPath;
		triangle.rewind();
		final float rightMargin = 0;
		final float leftMargin = 0;
		float left = currentTab * tabWidth + leftMargin;
		left += scollX;
		float right = (currentTab + 1) * tabWidth - rightMargin;
		right += scollX;
		// The bar sits above a band of strokeWidth at the bottom and is indicatorHeight tall.
		// Every corner is drawn 1px lower.
		float top = getHeight() - strokeWidth - indicatorHeight;
		float bottom = getHeight() - strokeWidth;
		triangle.moveTo(left, top + 1);
		triangle.lineTo(right, top + 1);
		triangle.lineTo(right, bottom + 1);
		triangle.lineTo(left, bottom + 1);
		triangle.close();
		canvas.drawPath(triangle, fillPaint);
	}

	private String getTabTitle(int index) {
		String title = "title " + index;
		// Falls back to "title " plus the index when the list is missing or shorter than the
		// index.
		if (tabs != null && tabs.size() > index) {
			title = tabs.get(index).getTitle();
		}
		return title;
	}

	private int getTabIcon(int index) {
		int iconRes = 0;
		if (tabs != null && tabs.size() > index) {
			iconRes = tabs.get(index).getIconRes();
		}
		return iconRes;
	}

	private boolean getTabTipVisible(int index) {
		boolean visible = false;
		if (tabs != null && tabs.size() > index) {
			visible = tabs.get(index).showTips;
		}
		return visible;
	}

	/**
	 * Set the current scroll offset (i.e amount that we have scrolled away from
	 * the left hand side).
	 * 
	 * @param scrollOffset
	 *            The current scroll offset
	 */
	public void setScrollOffset(int scrollOffset) {
		// The bar's position is worked out only in onDraw, so a redraw is needed for the new
		// offset to show.
		this.scrollOffset = scrollOffset;
		invalidate();
	}

	/**
	 * Sets the current tab.
	 * 
	 * @param currentTab
	 *            The current tab
	 */
	public synchronized void updateCurrentTab(int currentTab) {
		// Acts only when the index changes, so repeated calls for the same page skip the selection
		// work and the redraw.
		if (this.currentTab != currentTab) {
			this.setCurrentTab(currentTab);
			invalidate();
		}
	}

	public void setTabs(int currentTab, List<TabInfo> tabs, ViewPager pager) {
		removeAllViews();
		// The old tabs are gone, so ids and the selected index start again from the first tab.
		tabIdCounter = 0;
		// Child 0 exists once the tabs are added, so the setCurrentTab below deselects a real
		// child. With an empty list there are no children, and setCurrentTab returns at once.
		this.currentTab = 0;
		this.viewPager = pager;
		this.tabs = tabs;
		tabCount = tabs.size();
		for (int i = 0; i < tabCount; i++) {
			this.addTabView(i, getTabTitle(i), getTabIcon(i),
					getTabTipVisible(i));
		}
		this.setCurrentTab(currentTab);
		invalidate();
	}

	public void setTabTipVisible(int index, boolean visible) {
		ImageView tips = (ImageView) this.getChildAt(index).findViewById(
				R.id.tab_title_tips);
		if (visible) {
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.GONE);
		}
	}

	private int tabIdCounter = 0;
	private final int idBase = 0xFFFF00;

	protected void addTabView(int position, String text, int iconRes,
			boolean tipsVisiable) {
		final OnClickListener tabClickListener = this;
		View tabView;
		// The first two tabs use one layout and all later ones use a second layout.
		if (position < 2) {
			tabView = inflater.inflate(R.layout.title_flow_indicator, this,
					false);
		} else {
			tabView = inflater.inflate(R.layout.title_flow_indicator_v2, this,
					false);
		}
		final TextView textView = (TextView) tabView
				.findViewById(R.id.tab_title);
		final ImageView tipsView = (ImageView) tabView
				.findViewById(R.id.tab_title_tips);
		if (textColor != null) {
			textView.setTextColor(textColor);
		}
		if (normalTextSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		}
		textView.setText(text);
		if (iconRes > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}

		if (tipsVisiable) {
			tipsView.setVisibility(View.VISIBLE);
		} else {
			tipsView.setVisibility(View.GONE);
		}
		// Ids run idBase, idBase + 1, and so on in the order tabs are added. onClick subtracts
		// idBase to get the position back.
		tabView.setId(idBase + tabIdCounter++);
		tabView.setOnClickListener(tabClickListener);

		// Inflating with this as the parent but not attaching yields LinearLayout params, which is
		// why the gravity can be set on them.
		LayoutParams params = (LayoutParams) tabView.getLayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(tabView);
	}

	public void setDisplayedPage(int page) {
		// Changes only the stored index: no child selection, pager update or redraw happens.
		currentTab = page;
	}

	/** Stored click-to-change-page flag, defaults to true */
	private boolean changeOnClick = true;

	public void setChangeOnClick(boolean changeOnClick) {
		this.changeOnClick = changeOnClick;
	}

	public boolean getChangeOnClick() {
		return changeOnClick;
	}

	/**
	 * OnClick listener for the tabs
	 */
	@Override
	public void onClick(View view) {
		// The third tab's id is idBase + 2, so a click on it selects tab 2.
		setCurrentTab(view.getId() - idBase);
	}

	public int getTabCount() {
		return this.getChildCount();
	}

	public synchronized void setCurrentTab(int index) {
		// Out-of-range indexes are ignored, including any index while there are no tabs.
		if (index < 0 || index >= getTabCount()) {
			return;
		}

		getChildAt(currentTab).setSelected(false);
		updateTextSize(getChildAt(currentTab), false);
		currentTab = index;
		getChildAt(currentTab).setSelected(true);
		updateTextSize(getChildAt(currentTab), true);
		ImageView tipImg = (ImageView) getChildAt(currentTab).findViewById(
				R.id.tab_title_tips);
		tipImg.setVisibility(ImageView.GONE);
		// Relies on the pager stored by setTabs. Moving it keeps the shown page in step with the
		// selected tab.
		viewPager.setCurrentItem(currentTab);
		invalidate();
	}

	private void updateTextSize(View view, boolean current) {
		TextView textView = (TextView) view.findViewById(R.id.tab_title);
		float textSize = current ? selectedTextSize : normalTextSize;
		// As in addTabView, a size of 0 means none was given, and the layout's size is kept.
		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the indicator itself gains focus, it hands focus to the selected tab. Focus on one
		// of its tabs selects that tab.
		if (v == this && hasFocus && getTabCount() > 0) {
			getChildAt(currentTab).requestFocus();
		} else if (hasFocus) {
			// Select the tab that received focus.
			int count = getTabCount();
			for (int i = 0; i < count; i++) {
				if (getChildAt(i) == v) {
					setCurrentTab(i);
					break;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// to fix scrollOffset on first show
		if (scrollOffset == 0 && currentTab != 0) {
			// Without this, the bar would be drawn at scollX = −currentTab·(width + margin) /
			// tabCount. For example, width 1080, margin 0 and tab 2 give an offset of 2160, which
			// makes scollX 0.
			scrollOffset = (getWidth() + viewPager.getPageMargin())
					* currentTab;
		}
	}

}
