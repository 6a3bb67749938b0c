/*
 * The constructor adds a hidden view to the window's decor view, pinned to the top and as tall as
 * the platform's status_bar_height dimension. The setters then show or hide that view and set its
 * background resource or color.
 */
package com.peltera.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the strip behind a translucent status bar with a view laid over the top of the window.
 */
public class SystemStatusManager {

	private final View tintView;

	public SystemStatusManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		tintView = new View(activity);
		// getIdentifier returns 0 when the platform has no such dimension, which leaves a strip of
		// height 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		tintView.setVisibility(View.GONE);
		// Added last, the view draws over the content at the top of the window.
		decor.addView(tintView, params);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		tintView.setBackgroundResource(res);
	}

	public void setStatusBarTintColor(int color) {
		tintView.setBackgroundColor(color);
	}
}
