/*
 * Grid container that places its children in mRow by mCol equal cells and draws a frame and grid
 * lines along the cell edges. The two-argument constructor, used for XML inflation, sets a 2x2
 * grid and adds numbered TextViews, while the other constructors leave mRow and mCol at zero.
 * onLayout fills the cells row by row, and dispatchDraw paints the lines before the children.
 */
package com.peltera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UserInforView extends ViewGroup {
	private static final int STARTX = 0;
	private static final int STARTY = 0;
	private static final int BORDER = 2;

	private int mRow;
	private int mCol;

	private Paint paint;

	private int backgroundColor;

	private int textSize;

	public UserInforView(Context context) {
		super(context);
	}

	public UserInforView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UserInforView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = 2;
		mCol = 2;
		addOtherView(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint = new Paint();
		setBackgroundColor(backgroundColor);
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(1f);
		textPaint.setTextSize(textSize);
	}

	/**
	 * Lays the children out in a grid of mRow x mCol cells, inset by the border.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child gets a cell getWidth()/mCol wide and getHeight()/mRow high, shrunk by
		// 2*BORDER. For example, with width 200 and mCol 2, the first cell spans x 2..98 and the
		// second 102..198.
		int startx = BORDER;
		int starty = BORDER;
		int index = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.layout(startx, starty,
					startx - BORDER * 2 + getWidth() / mCol, starty - BORDER
							* 2 + getHeight() / mRow);

			// After the last column, index resets and the next child starts a new row one cell
			// height lower.
			if (index >= mCol - 1) {
				index = 0;
				startx = BORDER;
				starty += getHeight() / mRow;
			} else {
				index++;
				startx += getWidth() / mCol;
			}
		}
	}

	/**
	 * 设置行数
	 */
	public void setRow(int row) {
		// setRow and setCol only store the counts; they neither add children nor request a new
		// layout.
		mRow = row;
	}

	public void setCol(int col) {
		mCol = col;
	}

	/**
	 * 添加view
	 */
	public void addOtherView(Context context) {
		// Cells are numbered from 1 across each row; even rows get one background colour and odd
		// rows the other.
		int number = 1;
		for (int i = 1; i <= mRow; i++) {
			for (int j = 1; j <= mCol; j++, number++) {
				TextView tv = new TextView(context);
				tv.setText(String.valueOf(number));
				tv.setTextColor(Color.rgb(79, 129, 189));
				tv.setGravity(Gravity.CENTER);
				if (i % 2 == 0) {
					tv.setBackgroundColor(Color.rgb(219, 238, 243));
				} else {
					tv.setBackgroundColor(Color.rgb(235, 241, 221));
				}
				addView(tv);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setStrokeWidth(BORDER);
		paint.setColor(Color.rgb(79, 129, 189));
		paint.setStyle(Paint.Style.STROKE);
		// The frame covers the whole view, and inner lines fall at multiples of the integer cell
		// size: with width 200 and mCol 3, they sit at x 66 and 132.
		canvas.drawRect(STARTX, STARTY, STARTX + getWidth(),
				STARTY + getHeight(), paint);
		for (int i = 1; i < mCol; i++) {
			canvas.drawLine(STARTX + getWidth() / mCol * i, STARTY,
					STARTX + getWidth() / mCol * i,
					STARTY + getHeight(), paint);
		}
		for (int i = 1; i < mRow; i++) {
			canvas.drawLine(STARTX, STARTY + getHeight() / mRow * i, STARTX
					+ getWidth(), STARTY + getHeight() / mRow * i, paint);

		}
		// Children are drawn last, on top of the grid.
		super.dispatchDraw(canvas);
	}

}
