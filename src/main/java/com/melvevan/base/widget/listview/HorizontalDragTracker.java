package com.melvevan.base.widget.listview;

import android.view.MotionEvent;

/**
 * 记录一次拖动的横向与竖向距离：横向为主的拖动留给里面的 ViewPager 翻页。
 */
public class HorizontalDragTracker {

	private float xDistance, yDistance, xLast, yLast;

	/** True once the drag that this event belongs to has gone more across than down. */
	public boolean isHorizontal(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			return xDistance > yDistance;
		}
		return false;
	}
}
