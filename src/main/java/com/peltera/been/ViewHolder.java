/*
 * Public slots for an image, a name, four text views, a NoScrollGridView and two views; it has no
 * behavior of its own.
 */
package com.peltera.been;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.views.NoScrollGridView;

public class ViewHolder {
	public ImageView img;
	public TextView name;
	public TextView tv1;
	public TextView tv2;
	public TextView tv3;
	public TextView tv4;

	public NoScrollGridView gv;
	public View ly, ly2;

}
