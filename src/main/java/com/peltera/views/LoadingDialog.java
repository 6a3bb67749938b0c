/*
 * Two-button dialog with a title. The constructor inflates the dialog_two_button layout, and init
 * then binds the title and button texts and routes clicks. A tap on the left view calls the left
 * listener's back, and a tap on the right view calls the right listener's send. The dialog never
 * dismisses itself; that is left to the listeners.
 */
package com.peltera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peltera.tiku.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

	private String name;
	private rightOnclickListen rightListen;
	private leftOnclickListen leftListen;
	private String leftStr;
	private String rightStr;
	private View inflate;
	private TextView title;
	private TextView left;
	private TextView right;

	public LoadingDialog(Context context, String name, int layoutID,
			String leftStr, String rightStr, leftOnclickListen lefListen,
			rightOnclickListen rightListen) {
		super(context);
		this.name = name;

		this.leftStr = leftStr;
		this.rightStr = rightStr;
		this.leftListen = lefListen;
		this.rightListen = rightListen;
		this.inflate = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_button, null);
		// init must run after setContentView and after the fields are assigned, because it reads
		// the inflated view and the stored strings.
		setContentView(inflate);

		init();
	}

	public void init() {
		title = (TextView) inflate.findViewById(R.id.dialog_title);
		left = (TextView) inflate.findViewById(R.id.dialog_left);
		right = (TextView) inflate.findViewById(R.id.dialog_right);

		left.setOnClickListener(this);
		right.setOnClickListener(this);

		title.setText(name);
		left.setText(leftStr);
		right.setText(rightStr);

	}

	@Override
	public void onClick(View v) {

		// The clicked view is compared by identity with the two bound views. Both listeners must
		// be non-null, since the tapped side's listener is called without a check.
		if (v == left) {
			leftListen.back(v);
		} else if (v == right) {
			rightListen.send(v);
		}

	}

	public interface rightOnclickListen {
		public void send(View v);
	}

	public interface leftOnclickListen {
		public void back(View v);
	}

}
