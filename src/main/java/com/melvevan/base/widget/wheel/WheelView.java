/*
 * Vertical picker that keeps a small window of adapter item views as children, centred on
 * currentItem and shifted by scrollingOffset. Touch goes through a GestureDetector: drags call
 * doScroll directly, and flings drive a Scroller whose positions the animation runnable feeds into
 * doScroll frame by frame. doScroll turns the offset into an absolute position, picks the nearest
 * item as current and rebuilds the window when that changes. When motion ends, justify animates
 * the leftover offset to zero and listeners are told scrolling finished.
 */
package com.melvevan.base.widget.wheel;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.melvevan.base.widget.wheel.adapter.WheelViewAdapter;

/**
 * 滚轮选择器：竖向排列 adapter 的各项，正中的一项是当前项。
 * 上下拖动、惯性滑动后停在最近的一项上，当前项随之改变；
 * 开始滚动和停下时通知 OnWheelScrollListener。
 */
public class WheelView extends ViewGroup {

	/** 同时显示的项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 停靠到整项的动画时长 (ms) */
	private static final int JUSTIFY_DURATION = 400;
	/** 动画每帧间隔 (ms) */
	private static final int FRAME_DELAY = 16;
	/** 中间选中区上下两条线的颜色 */
	private static final int CENTER_LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter viewAdapter;
	/**
	 * Adapter index of the centred item; setCurrentItem accepts only in-range values and doScroll
	 * clamps to the ends.
	 */
	private int currentItem;
	/** 一项的高度，测量后得到 */
	private int itemHeight;
	/** 各项相对停靠位置的偏移，正数表示内容向下移 */
	private int scrollingOffset;

	/** 正在显示的项：adapter 位置 -> View */
	private SparseArray<View> shownItems = new SparseArray<View>();
	/**
	 * Adapter index of the top view in the window, currentItem - 3, which can be negative.
	 */
	private int firstShownIndex;
	private boolean itemsValid;
	/**
	 * Views that left the window, handed back to the adapter for reuse; empty items have their own
	 * queue.
	 */
	private final LinkedList<View> recycledItems = new LinkedList<View>();
	private final LinkedList<View> recycledEmptyItems = new LinkedList<View>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Last Scroller y the animation read; flings and snaps start at 0, so it is reset to 0 before
	 * each one.
	 */
	private int lastScrollY;
	private boolean scrollingPerformed;
	private boolean justifying;

	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final Paint linePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Each frame feeds doScroll the change in Scroller y since the last frame. When a
			// fling ends the snap starts; when the snap ends, any offset left is cleared and
			// scrolling finishes. Example: a fling stopping at offset 12 snaps by -12 back to 0.
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// doScroll force-finishes the Scroller at either end, which ends a fling here.
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				justifying = false;
				if (scrollingOffset != 0) {
					scrollingOffset = 0;
					layoutItems();
				}
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or snap stops it; scrolling still counts as in progress,
				// so no finished notice is sent.
				if (scrollingPerformed) {
					stopAnimation();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous y minus the current y, so a finger moving down 10px
				// gives doScroll(10) and the content follows it.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postDelayed(animation, FRAME_DELAY);
				return true;
			}
		});
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/**
	 * 设置数据
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The queued views came from the old adapter and are dropped.
		recycledItems.clear();
		recycledEmptyItems.clear();
		invalidateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围时不改变
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// Already centred and at rest: nothing to do and no notice.
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		stopAnimation();
		justifying = false;
		scrollingOffset = 0;
		currentItem = index;
		// Once measured, the window is rebuilt and placed now at the current width; before that,
		// the next layout pass does it.
		if (itemHeight > 0) {
			rebuildItems();
			measureItems(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY));
			layoutItems();
		} else {
			requestLayout();
		}
		invalidate();
		finishScrolling();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 数据或 adapter 变了：丢掉正在显示的项，重新测量布局
	 */
	private void invalidateItems() {
		removeAllViewsInLayout();
		shownItems.clear();
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	/**
	 * 按当前项准备好要显示的项：当前项上下各 VISIBLE_ITEMS / 2 项，再各多一项供滚动时露出。
	 * 没有数据的位置用 adapter 的空项。
	 */
	private void rebuildItems() {
		if (viewAdapter == null) {
			return;
		}
		// half is 5 / 2 + 1 = 3, so the window holds seven views. For currentItem 1 that is -2..4,
		// with -2 and -1 filled by empty items, as are 3 and 4 when there are three items.
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		// The window size is fixed, so the same first index means the same window.
		if (itemsValid && first == firstShownIndex) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		SparseArray<View> old = shownItems;
		shownItems = new SparseArray<View>();
		removeAllViewsInLayout();
		for (int i = first; i <= last; i++) {
			// Views already shown at an index are kept; those still left in old afterwards are
			// queued according to whether their index is in range now.
			View view = old.get(i);
			if (view != null) {
				old.remove(i);
			} else if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, recycledItems.poll(), this);
			} else {
				view = viewAdapter.getEmptyItem(recycledEmptyItems.poll(), this);
			}
			if (view == null) {
				continue;
			}
			shownItems.put(i, view);
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(view, -1, params, true);
		}
		for (int k = 0; k < old.size(); k++) {
			int index = old.keyAt(k);
			if (index >= 0 && index < count) {
				recycledItems.offer(old.valueAt(k));
			} else {
				recycledEmptyItems.offer(old.valueAt(k));
			}
		}
		firstShownIndex = first;
		itemsValid = true;
	}

	private void measureItems(int widthSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rebuildItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();

		int contentWidth;
		if (widthMode == MeasureSpec.EXACTLY) {
			contentWidth = widthSize - horizontalPadding;
		} else {
			// Without an exact width, items are measured unconstrained and the widest one sets the
			// width, capped by an AT_MOST size.
			measureItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			contentWidth = 0;
			for (int i = 0; i < getChildCount(); i++) {
				contentWidth = Math.max(contentWidth, getChildAt(i).getMeasuredWidth());
			}
			if (widthMode == MeasureSpec.AT_MOST) {
				contentWidth = Math.min(contentWidth, widthSize - horizontalPadding);
			}
		}
		contentWidth = Math.max(0, contentWidth);
		measureItems(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY));
		itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Example: itemHeight 40 with padding 10 top and bottom gives 40 * 5 + 20 = 220.
			height = itemHeight * VISIBLE_ITEMS + verticalPadding;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(contentWidth + horizontalPadding, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * 当前项居中，其余按位置上下排开，再整体加上滚动偏移
	 */
	private void layoutItems() {
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: height 220, padding 10 and itemHeight 40 give centerTop 10 + (200 - 40) / 2 =
		// 90 plus the offset; the next item sits at 130.
		int centerTop = getPaddingTop() + (contentHeight - itemHeight) / 2 + scrollingOffset;
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		for (int k = 0; k < shownItems.size(); k++) {
			int index = shownItems.keyAt(k);
			View child = shownItems.valueAt(k);
			int top = centerTop + (index - currentItem) * itemHeight;
			child.layout(left, top, right, top + itemHeight);
		}
		invalidate();
	}

	/**
	 * 滚动 delta 像素（正数内容向下）；当前项换成离中间最近的一项，到两端为止
	 */
	private void doScroll(int delta) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// 内容的绝对位置：0 表示第一项居中
		int position = currentItem * itemHeight - scrollingOffset - delta;
		// position is the content's absolute place, 0 when item 0 is centred. Example: itemHeight
		// 40, currentItem 3, offset 0 and delta -25 give 145; item (145 + 20) / 40 = 4, offset 160
		// - 145 = 15. Past either end the position is clamped and the Scroller stopped.
		int maxPosition = (count - 1) * itemHeight;
		if (position < 0 || position > maxPosition) {
			position = Math.max(0, Math.min(position, maxPosition));
			scroller.forceFinished(true);
		}
		int item = (position + itemHeight / 2) / itemHeight;
		scrollingOffset = item * itemHeight - position;
		if (item != currentItem) {
			currentItem = item;
			// A new centre brings new views into the window, and they must be measured before
			// layoutItems places them.
			rebuildItems();
			measureItems(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY));
		}
		layoutItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// An UP that the detector did not consume, as after a plain drag, snaps here; a fling
		// returns true and snaps when its animation ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 停靠到最近的整项；已对齐时直接结束滚动
	 */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			justifying = true;
			// The Scroller runs from 0 to -scrollingOffset, so the deltas the animation feeds to
			// doScroll cancel the offset.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			removeCallbacks(animation);
			postDelayed(animation, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	private void stopAnimation() {
		scroller.forceFinished(true);
		removeCallbacks(animation);
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 画出中间选中区的上下两条线
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight == 0) {
			return;
		}
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float top = getPaddingTop() + (contentHeight - itemHeight) / 2;
		float bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}
}
