package com.melvevan.base.widget.listview;

import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：按 adapter 从左到右排列各项，只保留屏幕上看得到的项，移出屏幕的项回收给 adapter 复用。
 * 拖动、惯性滑动；单击项回调 OnItemClickListener，长按回调 OnItemLongClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 第一个子 View 在 adapter 中的位置 */
	private int firstPosition;
	/** 第一个子 View 左边在内容中的横坐标 */
	private int firstLeft;
	/** 当前滚动到的横坐标 */
	private int scrollX;
	/** 最大滚动距离，排到最后一项之前不知道 */
	private int maxScrollX = Integer.MAX_VALUE;
	private int selectedPosition = INVALID_POSITION;
	private boolean dataChanged;

	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Rect hitRect = new Rect();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public int getCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
		requestLayout();
	}

	/**
	 * 回到开头，重新排列
	 */
	private void reset() {
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		recycled.clear();
		firstPosition = 0;
		firstLeft = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;
		dataChanged = false;
	}

	@Override
	public View getSelectedView() {
		int index = selectedPosition - firstPosition;
		if (selectedPosition == INVALID_POSITION || index < 0 || index >= getChildCount()) {
			return null;
		}
		return getChildAt(index);
	}

	/**
	 * 选中一项并滚动到让它排在最左边（不超过最大滚动距离）
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		selectedPosition = position;
		int x = 0;
		for (int i = 0; i < position; i++) {
			View item = adapter.getView(i, null, this);
			measureItem(item);
			x += item.getMeasuredWidth();
		}
		scroller.forceFinished(true);
		scrollX = x;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度没有指定时取第一项的高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View item = getChildCount() > 0 ? getChildAt(0) : adapter.getView(0, null, this);
			LayoutParams lp = item.getLayoutParams();
			int childHeightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			int height = item.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// 数据变了：保留滚动位置，从头重新排列
			int oldScrollX = scrollX;
			reset();
			scrollX = oldScrollX;
		}
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		if (scrollX < 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		int width = getContentWidth();
		fillRight(width);
		if (scrollX > maxScrollX) {
			scrollX = maxScrollX;
			scroller.forceFinished(true);
		}
		fillLeft();
		removeInvisible(width);
		positionItems();
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		}
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 在右边补上进入屏幕的项
	 */
	private void fillRight(int width) {
		int count = adapter.getCount();
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		int position = firstPosition + getChildCount();
		while (right < scrollX + width && position < count) {
			View child = obtainView(position);
			addAndMeasure(child, -1);
			right += child.getMeasuredWidth();
			position++;
		}
		if (position >= count) {
			maxScrollX = Math.max(0, right - width);
		}
	}

	/**
	 * 在左边补上进入屏幕的项
	 */
	private void fillLeft() {
		while (firstLeft > scrollX && firstPosition > 0) {
			firstPosition--;
			View child = obtainView(firstPosition);
			addAndMeasure(child, 0);
			firstLeft -= child.getMeasuredWidth();
		}
	}

	/**
	 * 回收完全移出屏幕的项
	 */
	private void removeInvisible(int width) {
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			if (firstLeft + child.getMeasuredWidth() > scrollX) {
				break;
			}
			firstLeft += child.getMeasuredWidth();
			firstPosition++;
			recycled.offer(child);
			removeViewInLayout(child);
		}
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0) {
			View child = getChildAt(getChildCount() - 1);
			int childLeft = right - child.getMeasuredWidth();
			if (childLeft < scrollX + width) {
				break;
			}
			right = childLeft;
			recycled.offer(child);
			removeViewInLayout(child);
		}
	}

	private void positionItems() {
		int left = firstLeft - scrollX + getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w;
		}
	}

	private View obtainView(int position) {
		return adapter.getView(position, recycled.poll(), this);
	}

	private void addAndMeasure(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		measureItem(child);
	}

	/**
	 * 宽度按项自己的宽度（最多不超过列表宽度），高度按列表高度
	 */
	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		int width = Math.max(0, getContentWidth());
		int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int widthSpec = lp != null && lp.width > 0
				? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int heightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
				lp != null ? lp.height : LayoutParams.MATCH_PARENT);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	/**
	 * 找出坐标下的子 View 序号，没有时为 -1
	 */
	private int childIndexAt(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(hitRect);
			if (hitRect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// 横向拖动时不让外层（如列表）拦截
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			scrollX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = childIndexAt(e);
			if (index >= 0) {
				int position = firstPosition + index;
				performItemClick(getChildAt(index), position, adapter.getItemId(position));
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e);
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (index >= 0 && listener != null) {
				int position = firstPosition + index;
				View child = getChildAt(index);
				if (listener.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position))) {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
			}
		}
	}
}
