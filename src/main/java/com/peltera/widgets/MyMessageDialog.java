/*
 * Dialog whose constructor only stores the context; onCreate, which runs when the dialog is first
 * shown, inflates the shared dialog_two_button layout. It then looks up the title, button and line
 * views and adds the layout at one third of the screen width. Those view fields stay null until
 * onCreate has run.
 */
package com.peltera.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;

public class MyMessageDialog extends Dialog {
	private Context context;
	private OnCustomDIalogListenerLeft cancelList;
	private View inflate;
	private TextView title;
	private View left;
	private View right;
	private View lines;

	public MyMessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.cancelList = cancelList;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflate = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
		title = (TextView) inflate.findViewById(R.id.dialog_title);
		left = inflate.findViewById(R.id.dialog_left);
		right = inflate.findViewById(R.id.dialog_right);
		lines = inflate.findViewById(R.id.dialog_lines);
		
		// size[0] is used as the width, so a value of 1080 gives content 360 wide with a wrapped
		// height.
		int[] size = SystemUtils.screenSize(context);
		addContentView(inflate, new LinearLayout.LayoutParams(size[0]/3,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// This runs before any layout pass, so the printed bottom is 0.
		System.out.println("==="+lines.getBottom());
	}


	public interface OnCustomDIalogListenerLeft {
		public void back(String result);
	}
}
