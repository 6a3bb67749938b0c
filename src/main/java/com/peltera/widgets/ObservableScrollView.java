/*
 * ScrollView that handles touches itself, without calling the ScrollView touch handling, and
 * consumes every event. On a move it jumps fully to the top or the bottom, based on the stored up
 * and down positions and a 30-pixel threshold.
 */
package com.peltera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private Context context;
	private float oldy;
	private float y;

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldy = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			y = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The stored up position minus the last down position decides the jump: 30 or more
			// jumps to the top, -30 or less to the bottom, and anything in between does nothing.
			if ((y - oldy) >= 30) {
				fullScroll(ScrollView.FOCUS_UP);
			} else if ((y - oldy) <= -30) {
				fullScroll(ScrollView.FOCUS_DOWN);

			}
			break;
		}
		return true;
	}

}
