/*
 * Lays out tag labels over a square area as wide as the screen. Each tag is inflated from a
 * layout, its image is pulsed by the shared scale animation, and it is placed by margins inside
 * this RelativeLayout. addTag and addTagAt place a new tag, and only addTag makes it draggable.
 * Both go through layoutWithinBounds, which moves a view by an offset and, when asked, clamps it
 * inside the area. tagViews records the tags so removeAllTags can take them off again.
 */
package com.sw.edc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagView extends RelativeLayout {

	private Context context;
	private List<View> tagViews;

	int screenWidth = 0;
	int startX = 0;
	int startY = 0;
	int spacing = 0;
	View limitArea;
	int halfTagSize = 0;

	private Animation scaleAnimation;
	private Map<View, TagPosition> tagPositions = new HashMap<View, TagPosition>();
	private Context animContext;

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		animContext = context;
		screenWidth = ScreenUtils.getScreenWidth(this.context);
		scaleAnimation = AnimationUtils.loadAnimation(animContext, R.anim.scale_anim);
		// Half of the 26dp tag size, in pixels. At a density of 3 that is 78px, giving 39.
		// addTagAt subtracts it so the tag's centre lands on the given point.
		halfTagSize = DensityUtils.dp2px(context, 26.0F) / 2;
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		animContext = context;
		screenWidth = ScreenUtils.getScreenWidth(this.context);
		scaleAnimation = AnimationUtils.loadAnimation(animContext, R.anim.scale_anim);
		halfTagSize = DensityUtils.dp2px(context, 26.0F) / 2;

	}

	public TagView(Context context) {
		super(context);

		this.context = context;
		animContext = context;
		screenWidth = ScreenUtils.getScreenWidth(this.context);
		scaleAnimation = AnimationUtils.loadAnimation(animContext, R.anim.scale_anim);
		halfTagSize = DensityUtils.dp2px(context, 26.0F) / 2;

	}

	/**
	 * Inflates a full-width add button and gives its image the click listener. The button is not
	 * put in tagViews, so removeAllTags leaves it in place.
	 */
	public void addAddButton(OnClickListener onClick, int mPosY, int mPadding) {
		if (tagViews == null) {
			tagViews = new ArrayList<View>();
		}
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addLink = mInflater.inflate(R.layout.tag_add, null);
		ImageView ivLinkAdd = (ImageView) addLink
				.findViewById(R.id.ivLinkAdd);
		RelativeLayout tagAddLayout = (RelativeLayout) addLink
				.findViewById(R.id.tag_add_layout);
		tagAddLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
		ivLinkAdd.setOnClickListener(onClick);
		addView(tagAddLayout);
	}

	public void addTag(String title, int x, int y) {
		if (tagViews == null) {
			tagViews = new ArrayList<View>();
		}
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tag = mInflater.inflate(R.layout.tag, null);
		TextView tv = (TextView) tag.findViewById(R.id.tag_text);
		ImageView ivAni = (ImageView) tag.findViewById(R.id.ivAni);
		ivAni.startAnimation(scaleAnimation);
		RelativeLayout tagLayout = (RelativeLayout) tag
				.findViewById(R.id.tag_layout);
		tv.setText(title);
		setTagViewOnTouchListener(tagLayout);
		addView(tagLayout);
		// The new view has not been laid out yet, so its left and top are 0. x and y therefore act
		// as absolute positions, which are then clamped.
		layoutWithinBounds(tagLayout, x, y, true);
		tagViews.add(tagLayout);

	}

	public void addTagAt(String title, int x, int y) {
		if (tagViews == null) {
			tagViews = new ArrayList<View>();
		}
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tag = mInflater.inflate(R.layout.tag, null);
		TextView tv = (TextView) tag.findViewById(R.id.tag_text);
		ImageView ivAni = (ImageView) tag.findViewById(R.id.ivAni);
		ivAni.startAnimation(scaleAnimation);
		RelativeLayout tagLayout = (RelativeLayout) tag
				.findViewById(R.id.tag_layout);
		tv.setText(title);
		addView(tagLayout);
		// Shifts the point by half the tag size so the tag is centred on it. For example, x 300
		// with halfTagSize 39 puts the tag's left edge at 261.
		int tagx = x - halfTagSize;
		int tagy = y - halfTagSize;
		Logger.debug("tag", "tagx: " + tagx + "  tagy: " + tagy + " offset: "
				+ halfTagSize);
		layoutWithinBounds(tagLayout, tagx, tagy, true);
		tagViews.add(tagLayout);

	}

	public void setTagViewOnTouchListener(RelativeLayout tagView) {
		if (tagView != null) {
			tagView.setOnTouchListener(new OnTouchListener() {

				// Raw screen coordinates of the previous event, so each move is measured from the
				// last event rather than from the press.
				int lastX, lastY, deltaX, deltaY = 0;

				public boolean onTouch(View view, MotionEvent ev) {
					if (view.getId() == R.id.tag_layout) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							lastX = (int) ev.getRawX();
							lastY = (int) ev.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
							int rawX = (int) ev.getRawX();
							int rawY = (int) ev.getRawY();

							deltaX = rawX - lastX;
							deltaY = rawY - lastY;
							// During the drag the tag follows the finger without clamping, so it
							// can leave the area until the finger is lifted.
							layoutWithinBounds(view, deltaX, deltaY, false);

							lastX = (int) ev.getRawX();
							lastY = (int) ev.getRawY();

							break;
						case MotionEvent.ACTION_UP:
							// On release the tag is laid out once more with the last move's
							// offsets and clamping turned on, which pulls it back inside the area.
							layoutWithinBounds(view, deltaX, deltaY, true);
							lastX = (int) ev.getRawX();
							lastY = (int) ev.getRawY();

							break;
						}
					}
					// Returning true for every event keeps the later move and up events coming to
					// this listener after the press.
					return true;
				}
			});
		}
	}

	/**
	 * Adds the offsets to the view's current left and top. With finish set, it keeps the view
	 * inside a screenWidth by screenWidth square. For example, with a screen of 1080, a width of
	 * 200 and a left of 950, 1150 ≥ 1080, so left becomes 880.
	 */
	private void layoutWithinBounds(View view, int deltaX, int deltaY,
			boolean finish) {
		// limit area size;
		int limitWidth = screenWidth;
		int limitHeight = screenWidth;

		// tag left and top
		int left = view.getLeft() + deltaX;
		int top = view.getTop() + deltaY;

		if (finish) {
			if (left < 0) {
				// border limit
				left = 0;
			} else if (view.getWidth() + left >= limitWidth) {
				left = limitWidth - view.getWidth();
			}
			if (top < 0) {
				// border limit
				top = 0;
			} else if (view.getHeight() + top >= limitHeight) {
				top = limitHeight - view.getHeight();
			}
			if (left >= limitWidth - view.getHeight()) {
				left = limitWidth - view.getHeight();
			}
			if (top >= limitHeight - view.getWidth()) {
				top = limitHeight - view.getWidth();
			}
		}
		// Positions the view at once. The matching margins keep it there when the RelativeLayout
		// next lays out its children, which would otherwise put it back at the top-left.
		view.layout(left, top, left + view.getWidth(), top + view.getHeight());
		LayoutParams mParams = (LayoutParams) view.getLayoutParams();
		mParams.leftMargin = left;
		mParams.topMargin = top;
		view.setLayoutParams(mParams);
	}

	public List<View> getTagViewList() {
		return tagViews;
	}

	public void setTagViewList(List<View> tagViewList) {
		this.tagViews = tagViewList;
	}

	public void removeAllTags() {
		if (tagViews != null && tagViews.size() > 0) {
			for (View v : tagViews) {
				this.removeView(v);
			}
			tagViews.clear();
		}
	}

	public void setLimitArea(View limit) {
		limitArea = limit;
	}

	class TagPosition {
		int left = 0;
		int top = 0;

		public int getLeft() {
			return left;
		}

		public void setLeft(int left) {
			this.left = left;
		}

		public int getTop() {
			return top;
		}

		public void setTop(int top) {
			this.top = top;
		}
	}

}
