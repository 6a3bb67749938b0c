package com.peltera.views.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.tiku.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer. The header is always the
 * one row before the data (position 0); it has no height until the list is pulled down at its
 * top. Pulled past the header's full height and let go, it stays open and calls onRefresh until
 * stopRefresh. The footer shows only while pull-load is enabled and there is more data
 * (setHeaderView(true) says there is none); tapping it, or pulling up at the end of the list,
 * calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** How far (px) the list must be pulled up at its end to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** The header opens at this fraction of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View headerProgress;
	private int headerHeight;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;

	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean pullLoadEnable = false;
	private boolean noMore = false;
	private float lastY = -1;
	private float pullUp = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The full height is that of the content's one child, which has a fixed height.
		headerHeight = ((ViewGroup) headerContent).getChildAt(0).getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows (true) or hides (false) the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	/**
	 * true: there is no more data, so the load-more footer is hidden and loading more is off;
	 * false: it is back as setPullLoadEnable left it.
	 */
	public void setHeaderView(boolean noMoreData) {
		noMore = noMoreData;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	/** Puts the footer back to its hint after a load. */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The down may have gone to a child (the footer), so the first move starts the drag.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (visibleHeight() > 0 || dy > 0)) {
				setVisibleHeight(visibleHeight() + (int) (dy / OFFSET_RADIO));
				headerHint.setText(visibleHeight() > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
				footerHint.setText(pullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			lastY = -1;
			if (visibleHeight() > 0) {
				if (!refreshing && visibleHeight() > headerHeight) {
					startRefresh();
				}
				// The listener may already have stopped the refresh; then the header closes.
				setVisibleHeight(refreshing ? headerHeight : 0);
			}
			if (canLoadMore() && pullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setVisibility(View.INVISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean canLoadMore() {
		return pullLoadEnable && !noMore && !loadingMore;
	}

	private void updateFooter() {
		footerContent.setVisibility(pullLoadEnable && !noMore ? View.VISIBLE : View.GONE);
	}

	private int visibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}
}
