/*
 * Dialog subclass with a single protected constructor, so it can only be built from this package
 * or a subclass; setContentView with layout params is handed straight to Dialog.
 */
package com.peltera.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class MyDailog extends Dialog {
	protected MyDailog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}
}
