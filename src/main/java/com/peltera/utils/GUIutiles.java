package com.peltera.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltera.tiku.R;

/**
 * Unit conversions and small view settings shared by the screens.
 */
public class GUIutiles {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** The daily sign-in button: signed shows sgined on signed_bg, else sgin on sign_bg. */
	public static void setSgin(TextView view, Context context, boolean signed) {
		view.setText(signed ? R.string.sgined : R.string.sgin);
		view.setBackgroundResource(signed ? R.drawable.signed_bg : R.drawable.sign_bg);
	}

	/** Sizes a tab's indicator to its share of the screen: the half of the index-th tab. */
	public static void setrbtnSize(Context context, View view, int index) {
		view.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 2;
		view.requestLayout();
	}
}
