/*
 * RelativeLayout whose XML constructor creates three TextViews and an ImageView and keeps them in
 * fields without adding them to the layout.
 */
package com.peltera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GodItemWordsView extends RelativeLayout {
	private TextView tvOne;
	private TextView tvtwo;
	private TextView tvTread;
	private ImageView img;

	public GodItemWordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tvOne = new TextView(context);
		tvtwo = new TextView(context);
		tvTread = new TextView(context);
		img = new ImageView(context);
	}

}
