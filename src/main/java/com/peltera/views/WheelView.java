package com.peltera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltera.utils.GUIutiles;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical scroll picker. It shows three rows; the middle one is the selection. After a drag
 * or fling it settles so that a whole item sits in the middle row. getSeletedIndex() is the
 * index of that item in the list given to setItems.
 */
public class WheelView extends ScrollView {
	/** Blank rows above the first item and below the last, so both can reach the middle. */
	private static final int OFFSET = 1;
	private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int itemHeight;
	private int selectedIndex = 0;
	private int lastScrollY;

	/** Runs after a touch ends until the scroll stops moving, then centres the nearest item. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
			} else {
				smoothScrollTo(0, selectedIndex * itemHeight);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		itemHeight = GUIutiles.dip2px(context, 40);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/**
	 * Replaces the items and selects the first one.
	 */
	public void setItems(List<String> list) {
		items = new ArrayList<String>(list);
		views.removeAllViews();
		for (int i = 0; i < OFFSET; i++) {
			views.addView(createView(""));
		}
		for (String item : items) {
			views.addView(createView(item));
		}
		for (int i = 0; i < OFFSET; i++) {
			views.addView(createView(""));
		}
		selectedIndex = 0;
		scrollTo(0, 0);
		refreshItems();
	}

	/**
	 * @return the index in the setItems list of the item in the middle row
	 */
	public int getSeletedIndex() {
		return selectedIndex;
	}

	private TextView createView(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight
				* DISPLAY_COUNT, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int index = (t + itemHeight / 2) / itemHeight;
		selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
		refreshItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			removeCallbacks(settle);
			postDelayed(settle, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	/** The selected row is dark, the others grey. */
	private void refreshItems() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex + OFFSET ? Color.parseColor("#333333")
					: Color.parseColor("#B2B2AA"));
		}
	}
}
