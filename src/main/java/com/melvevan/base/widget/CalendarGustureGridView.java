package com.melvevan.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 日历格子：触摸事件先交给设置的 GestureDetector（用来识别左右滑动换月），再照常分发给格子。
 */
public class CalendarGustureGridView extends GridView {

	private GestureDetector gestureDetector;

	public CalendarGustureGridView(Context context) {
		super(context);
	}

	public CalendarGustureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
