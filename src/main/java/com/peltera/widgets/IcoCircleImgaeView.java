/*
 * ImageView that runs every bitmap through SystemUtils.createCircleImage before displaying it.
 * setImageResource decodes the resource and sends it through setImageBitmap, so resource images
 * get the same treatment.
 */
package com.peltera.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.peltera.utils.SystemUtils;

public class IcoCircleImgaeView extends ImageView {
	private Context context;

	public IcoCircleImgaeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public IcoCircleImgaeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IcoCircleImgaeView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(SystemUtils.createCircleImage(bm));
	}

	@Override
	public void setImageResource(int resId) {
		// Decoding here instead of calling super keeps resource images on the same path; each
		// constructor stores the context for this resource lookup.
		setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
				resId));
	}
}
