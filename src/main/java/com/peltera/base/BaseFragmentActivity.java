package com.peltera.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.tiku.R;

/**
 * Base of the screens that hold support fragments: a toast helper and the two-button dialog
 * (layout dialog_two_button), whose click handlers are read when the button is clicked.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public interface onClickLeftListenier {
		void onClick(View view);
	}

	public interface onClickRightListenier {
		void onClick(View view);
	}

	private onClickLeftListenier leftListenier;
	private onClickRightListenier rightListenier;

	public void showeToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public Dialog initDialog() {
		Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Title on dialog_title; rightText labels the button that runs the right handler, leftText
	 * the one that runs the left handler.
	 */
	public void setDialogView(View view, Dialog dialog, String title, String rightText, String leftText) {
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		right.setText(rightText);
		left.setText(leftText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListenier != null) {
					rightListenier.onClick(v);
				}
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListenier != null) {
					leftListenier.onClick(v);
				}
			}
		});
		dialog.setContentView(view);
	}

	public void setOnClickLeft(onClickLeftListenier listenier) {
		leftListenier = listenier;
	}

	public void setOnClickRight(onClickRightListenier listenier) {
		rightListenier = listenier;
	}
}
