package com.melvevan.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头部有 ViewPager 时使用的 SwipeRefreshLayout：横向为主的拖动不拦截，留给里面的 ViewPager 翻页。
 */
public class PagerScrollSwipeRefreshLayout extends SwipeRefreshLayout {

	private float xDistance, yDistance, xLast, yLast;

	public PagerScrollSwipeRefreshLayout(Context context) {
		super(context);
	}

	public PagerScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// 横向移动多于竖向时交给子 View
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
