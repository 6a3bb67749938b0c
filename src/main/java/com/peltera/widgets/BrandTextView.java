package com.peltera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView for the score in the report dialog (no font asset exists).
 */
public class BrandTextView extends TextView {

	public BrandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BrandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrandTextView(Context context) {
		super(context);
	}

}
