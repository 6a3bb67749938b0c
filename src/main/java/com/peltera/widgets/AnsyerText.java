package com.peltera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peltera.tiku.R;

/**
 * One answer option (A to D). A tap toggles its checked state, swaps between the nomreldrawble and
 * checkeddrawble backgrounds and reports the view id, the new state and the option letter. The
 * letter is the view's tag, or the code attribute when no tag is set. A disabled option ignores
 * taps.
 */
public class AnsyerText extends TextView {

	public interface onCheckedListenr {
		public void checked(int viewid, boolean ischecked, String content);
	}

	private onCheckedListenr listenr;
	private boolean ischecked = false;
	private int nomrelDrawble;
	private int checkedDrawble;
	private Drawable oldBackground;

	public AnsyerText(Context context) {
		super(context);
		init(null);
	}

	public AnsyerText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AnsyerText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		oldBackground = getBackground();
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.AnsyerText);
			String code = array.getString(R.styleable.AnsyerText_code);
			nomrelDrawble = array.getResourceId(
					R.styleable.AnsyerText_nomreldrawble, 0);
			checkedDrawble = array.getResourceId(
					R.styleable.AnsyerText_checkeddrawble, 0);
			array.recycle();
			// the letter is read back from the tag
			if (getTag() == null && code != null) {
				setTag(code);
			}
		}
		setClickable(true);
		showNomerl();
	}

	@Override
	public boolean performClick() {
		if (isEnabled()) {
			ischecked = !ischecked;
			if (ischecked) {
				showChecked();
			} else {
				showNomerl();
			}
			if (listenr != null) {
				listenr.checked(getId(), ischecked, String.valueOf(getTag()));
			}
		}
		return super.performClick();
	}

	public void setOnCheckedListenr(onCheckedListenr listenr) {
		this.listenr = listenr;
	}

	/**
	 * 恢复时设为选中，不回调
	 */
	public void setChoose() {
		ischecked = true;
		showChecked();
	}

	/**
	 * 恢复为未选中，不回调
	 */
	public void setNomerlAnyser() {
		ischecked = false;
		showNomerl();
	}

	public void setRightAnyser() {
		setBackgroundResource(R.drawable.anyser_right);
	}

	public void setErrorAnyser() {
		setBackgroundResource(R.drawable.ansyer_wrong);
	}

	private void showNomerl() {
		setSelected(false);
		if (nomrelDrawble != 0) {
			setBackgroundResource(nomrelDrawble);
		} else {
			setBackgroundDrawable(oldBackground);
		}
	}

	private void showChecked() {
		setSelected(true);
		if (checkedDrawble != 0) {
			setBackgroundResource(checkedDrawble);
		}
	}
}
