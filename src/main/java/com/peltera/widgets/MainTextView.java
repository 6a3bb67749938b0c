/*
 * TextView that replaces any requested typeface with the font loaded from fonts/mainzt.TTF in the
 * app assets. setTypeface(Typeface, int) ignores the typeface passed in; the BOLD check chooses a
 * branch, but both branches load the same file.
 */
package com.peltera.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MainTextView extends TextView {

	public MainTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTextView(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {

		// Any exception while loading the asset is swallowed, leaving the current typeface in
		// place.
		try {
			if (style == Typeface.BOLD) {
				super.setTypeface(Typeface.createFromAsset(getContext()
						.getAssets(), "fonts/mainzt.TTF"));
			} else {
				super.setTypeface(Typeface.createFromAsset(getContext()
						.getAssets(), "fonts/mainzt.TTF"));
			}
		} catch (Exception e) {
		}
	}

}
