package com.melvevan.record.ten;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 可放在另一个可滚动容器里的 ScrollView：自己还能朝手指方向滚动时独占这次拖动，
 * 滚到头后把拖动交还给外层。
 */
public class InnerScrollView extends ScrollView {

	private float lastY;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			// Hold the gesture until it is clear which way it goes.
			disallowParentIntercept(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			disallowParentIntercept(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// A finger moving down scrolls towards the top (direction -1), and up towards the
			// bottom (1). At that end the outer container gets the drag.
			if (dy != 0) {
				disallowParentIntercept(canScrollVertically(dy > 0 ? -1 : 1));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			disallowParentIntercept(false);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
