/*
 * Layout, touch and animation all work through the scroll position. onLayout stacks the children
 * one view-height apart, a drag moves scrollY directly, and snapToPage hands the rest of the
 * distance to a Scroller that computeScroll advances frame by frame. onInterceptTouchEvent takes
 * the gesture from the children only once a move passes the touch slop, or while a snap is still
 * running. After that, onTouchEvent consumes every event. currentPage changes only in snapToPage,
 * which calls the listener when the snap starts, not when it ends.
 */
package com.peltera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked top to bottom, each child as large as this view. A vertical drag moves them
 * with the finger; on release the view snaps to the nearest page, or to the next/previous one
 * after a quick fling, and tells the PageListener when the page changed.
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	/** A fling faster than this (px per second) turns the page even if it moved little. */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Animates the snap after release; computeScroll reads its position each frame.
	 */
	private Scroller scroller;
	/**
	 * Created on the first touch event and recycled on release, so each gesture measures its own
	 * speed.
	 */
	private VelocityTracker velocityTracker;
	private PageListener pageListener;
	private int currentPage = 0;
	private int touchSlop;
	private float lastY;
	/**
	 * Where the press went down; the slop test measures from here, not from the last move.
	 */
	private float downY;
	private boolean dragging;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly this view's size, so every page fills the view
		// whatever its own layout params ask for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*height to (i+1)*height; with a height of 800, child 2 sits at 1600
			// to 2400.
			child.layout(0, i * height, r - l, (i + 1) * height);
		}
		// After a size change, this scrolls to the same page at its new offset.
		if (changed) {
			scrollTo(0, currentPage * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// A press during a snap is intercepted at once, so the finger catches the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				// Resetting lastY here makes the first drag step start from this point, so the
				// page does not jump by the slop distance.
				lastY = ev.getY();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive dy, which scrolls toward later pages.
			int dy = (int) (lastY - ev.getY());
			lastY = ev.getY();
			// Kept between the first and the last page.
			int max = Math.max(0, (getChildCount() - 1) * getHeight());
			int y = Math.max(0, Math.min(max, getScrollY() + dy));
			scrollTo(0, y);
			break;
		default:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			int page;
			// A positive velocity means the finger moved down, so this turns back a page.
			if (velocity > SNAP_VELOCITY && currentPage > 0) {
				page = currentPage - 1;
			} else if (velocity < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				page = currentPage + 1;
			} else {
				// Otherwise the nearest page wins: with a height of 800 and a scrollY of 1300,
				// (1300 + 400) / 800 = 2. A zero height would divide by zero, so that case keeps
				// the current page.
				page = getHeight() == 0 ? currentPage : (getScrollY() + getHeight() / 2) / getHeight();
			}
			snapToPage(page);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// With no children this gives max(0, min(page, -1)) = 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dy = page * getHeight() - getScrollY();
		// The duration in ms equals the distance in px, capped at 500; a 300 px snap takes 300 ms.
		scroller.startScroll(0, getScrollY(), 0, dy, Math.min(Math.abs(dy), 500));
		invalidate();
		if (page != currentPage) {
			currentPage = page;
			if (pageListener != null) {
				pageListener.page(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// This stays true while the snap runs; postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
