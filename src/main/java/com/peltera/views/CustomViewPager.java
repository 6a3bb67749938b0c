package com.peltera.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still moves it. Once its pages are
 * first laid out it reports the current page as scrolled to (onPageScrolled), as the ViewPager
 * of the app's time did; the support-v4 r7 ViewPager of this build reports it only while
 * scrolling, so listeners would otherwise know nothing of the first page.
 */
public class CustomViewPager extends ViewPager {

	private boolean enabled = true;
	private boolean firstScrolled = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (enabled) {
			return super.onInterceptTouchEvent(arg0);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (enabled) {
			return super.onTouchEvent(arg0);
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!firstScrolled && getAdapter() != null && getAdapter().getCount() > 0) {
			firstScrolled = true;
			onPageScrolled(getCurrentItem(), 0, 0);
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
