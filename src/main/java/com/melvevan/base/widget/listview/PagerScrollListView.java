/*
 * ListView that gives way to sideways drags: its own HorizontalDragTracker sees each intercept
 * call, and when it reports a horizontal drag the list does not intercept; otherwise ListView's
 * own rule applies.
 */
package com.melvevan.base.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 头部带 ViewPager 的列表：横向为主的拖动不拦截，留给里面的 ViewPager 翻页；竖向拖动照常滚动列表。
 */
public class PagerScrollListView extends ListView {

	private final HorizontalDragTracker drag = new HorizontalDragTracker();

	public PagerScrollListView(Context context) {
		super(context);
	}

	public PagerScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向移动多于竖向时交给子 View
		if (drag.isHorizontal(ev)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
