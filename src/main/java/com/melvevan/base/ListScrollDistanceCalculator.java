package com.melvevan.base;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动距离计算：set as a ListView's scroll listener, it reports how far the content moves
 * while the user scrolls it (touch and fling), with the running total since the listener was set.
 * Content moving up gives negative distances.
 */
public class ListScrollDistanceCalculator implements AbsListView.OnScrollListener {

	public interface ScrollDistanceListener {
		/**
		 * @param delta 本次移动距离
		 * @param total 累计移动距离
		 * @param firstVisibleItem 第一个可见条目
		 */
		public void onScrollDistanceChanged(int delta, int total, int firstVisibleItem);
	}

	private ScrollDistanceListener scrollDistanceListener;
	/** Nothing is measured until the user first touches the list **/
	private boolean scrollStarted;
	private int firstVisibleItem;
	private int firstVisibleTop;
	private int firstVisibleBottom;
	private int totalScrollDistance;

	public void setScrollDistanceListener(ScrollDistanceListener listener) {
		this.scrollDistanceListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && view.getChildCount() > 0) {
			View first = view.getChildAt(0);
			firstVisibleItem = view.getFirstVisiblePosition();
			firstVisibleTop = first.getTop();
			firstVisibleBottom = first.getBottom();
			scrollStarted = true;
		} else if (scrollState == SCROLL_STATE_IDLE) {
			// Layout changes after the list has stopped are not scrolling.
			scrollStarted = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!scrollStarted || view.getChildCount() == 0) {
			return;
		}
		View first = view.getChildAt(0);
		int top = first.getTop();
		int bottom = first.getBottom();
		int delta;
		if (firstVisibleItem > this.firstVisibleItem) {
			// The row after the old first row now comes first; its top was where the old row
			// ended.
			delta = top - firstVisibleBottom;
		} else if (firstVisibleItem < this.firstVisibleItem) {
			// A row came in above the old first row; its bottom was where the old row began.
			delta = bottom - firstVisibleTop;
		} else {
			delta = top - firstVisibleTop;
		}
		totalScrollDistance += delta;
		this.firstVisibleItem = firstVisibleItem;
		firstVisibleTop = top;
		firstVisibleBottom = bottom;
		if (delta != 0 && scrollDistanceListener != null) {
			scrollDistanceListener.onScrollDistanceChanged(delta, totalScrollDistance, firstVisibleItem);
		}
	}
}
