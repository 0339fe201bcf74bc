/*
 * SwipeRefreshLayout that does not intercept drags its own HorizontalDragTracker reports as
 * horizontal, leaving them to the child.
 */
package com.melvevan.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvevan.base.widget.listview.HorizontalDragTracker;

/**
 * 列表头部有 ViewPager 时使用的 SwipeRefreshLayout：横向为主的拖动不拦截，留给里面的 ViewPager 翻页。
 */
public class PagerScrollSwipeRefreshLayout extends SwipeRefreshLayout {

	private final HorizontalDragTracker drag = new HorizontalDragTracker();

	public PagerScrollSwipeRefreshLayout(Context context) {
		super(context);
	}

	public PagerScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向移动多于竖向时交给子 View
		if (drag.isHorizontal(ev)) {
			return false;
		}
		// Otherwise the parent's rule applies, which may start a pull when the child is at an
		// edge.
		return super.onInterceptTouchEvent(ev);
	}
}
