/*
 * Container that turns vertical drags on its one scrollable child into pull-to-refresh and
 * pull-to-load. onInterceptTouchEvent and onTouchEvent share the down position and drag state.
 * startDragIfNeeded picks a direction once the finger passes the touch slop and the child is at
 * the matching edge, and onTouchEvent moves the child by translationY. On release the offset
 * decides whether startRefresh or startLoad runs, and dispatchDraw draws the bar from the
 * refreshing, loading and drag state. While refreshing or loading, isTouchable blocks new pulls
 * until setRefreshing(false) or setLoading(false).
 */
package com.melvevan.base.widget.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载的容器，里面放一个可以滚动的子 View（一般是列表）。
 * <p>
 * 子 View 已在顶部时向下拉，拉过一段距离松手即进入刷新状态并回调 OnRefreshListener.onRefresh；
 * 子 View 已在底部时向上拉，拉过一段距离松手即进入加载状态并回调 OnLoadListener.onLoad。
 * 列表内容不满一屏时，只有 setLoadNoFull(true) 才允许上拉加载。
 * 刷新、加载中顶部或底部显示一条彩色进度条，直到 setRefreshing(false) / setLoading(false)。
 */
public class SwipeRefreshLayout extends ViewGroup {

	/** 允许的拉动方向 */
	public enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 只能上拉加载 */
		PULL_FROM_END,
		/** 两个方向都可以 */
		BOTH
	}

	/** 下拉刷新的监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 上拉加载的监听 */
	public interface OnLoadListener {
		void onLoad();
	}

	/** 子 View 移动的距离与手指移动距离之比 */
	private static final float DRAG_RATE = .5f;
	/** 子 View 移动到这个距离 (dp) 松手才触发 */
	private static final int TRIGGER_DISTANCE = 64;
	/** 子 View 最多移动的距离 (dp) */
	private static final int MAX_DISTANCE = 128;
	/** 进度条高度 (dp) */
	private static final int BAR_HEIGHT = 4;

	/**
	 * The first child, picked by ensureTarget when first needed and kept from then on.
	 */
	private View target;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean refreshing;
	private boolean loading;
	private boolean loadNoFull;
	private int[] colors = { 0xFF33B5E5 };

	private final Paint barPaint = new Paint();
	private final int touchSlop;
	private final float triggerDistance;
	private final float maxDistance;
	private final int barHeight;

	private float initialDownY;
	/** 拖动起点：按下的位置加上 touchSlop */
	private float dragStartY;
	private boolean beingDragged;
	/** 拖动方向：true 下拉，false 上拉 */
	private boolean pullingDown;
	/**
	 * Current translationY of the target: positive when pulled down, negative when pulled up, 0 at
	 * rest.
	 */
	private float dragOffset;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// Distances are converted from dp to px: at density 2 the trigger is 128px, the maximum
		// 256px, and the bar 4 * 2 + 0.5 = 8.5, truncated to 8px.
		triggerDistance = TRIGGER_DISTANCE * density;
		maxDistance = MAX_DISTANCE * density;
		barHeight = (int) (BAR_HEIGHT * density + 0.5f);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.loadListener = listener;
	}

	/**
	 * 列表内容不满一屏时是否也可以上拉加载
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	/**
	 * 设置进度条的颜色（颜色资源 id），依次分段显示
	 */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		Resources res = getResources();
		colors = new int[] { res.getColor(colorRes1), res.getColor(colorRes2),
				res.getColor(colorRes3), res.getColor(colorRes4) };
		invalidate();
	}

	/**
	 * 设置是否处于刷新状态；设为 true 不会回调 onRefresh
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	/**
	 * 设置是否处于加载状态；设为 true 不会回调 onLoad
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	private void ensureTarget() {
		if (target == null && getChildCount() > 0) {
			target = getChildAt(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (target == null) {
			return;
		}
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// The child always fills the space inside the padding exactly; dragging moves it by
		// translation, not by layout.
		target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureTarget();
		if (target == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
	}

	/**
	 * 子 View 是否还能向上滚动（没到顶部）
	 */
	protected boolean canChildScrollUp() {
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			// An empty list counts as being at the top. Otherwise it can scroll up if a row exists
			// above the first visible one or the first row's top sits above the top padding.
			return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return target.canScrollVertically(-1);
	}

	/**
	 * 子 View 是否还能向下滚动（没到底部）
	 */
	protected boolean canChildScrollDown() {
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			int childCount = list.getChildCount();
			// Mirror of the upward check: a row exists after the last visible one, or the last
			// row's bottom lies below the bottom padding.
			return childCount > 0 && (list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(childCount - 1).getBottom() > list.getHeight() - list.getPaddingBottom());
		}
		return target.canScrollVertically(1);
	}

	private boolean canRefresh() {
		return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && refreshListener != null;
	}

	private boolean canLoad() {
		// Loading needs PULL_FROM_END or BOTH and a listener; then, unless loadNoFull is set, the
		// child must be able to scroll in some direction, which a list shorter than the screen
		// cannot.
		if ((mode != Mode.PULL_FROM_END && mode != Mode.BOTH) || loadListener == null) {
			return false;
		}
		// 内容超出一屏时子 View 总能向某个方向滚动
		return loadNoFull || canChildScrollUp() || canChildScrollDown();
	}

	/**
	 * 手指移动超过 touchSlop 且子 View 已到头时开始拖动
	 */
	private void startDragIfNeeded(float y) {
		if (beingDragged) {
			return;
		}
		float dy = y - initialDownY;
		// A downward move past the slop starts a pull only when refresh is allowed and the child
		// is at its top; an upward move needs loading allowed and the child at its bottom.
		if (dy > touchSlop && canRefresh() && !canChildScrollUp()) {
			beingDragged = true;
			pullingDown = true;
			// Starting at the slop line keeps the offset from jumping: slop 16, down at 200 and
			// finger at 230 give (230 - 216) * 0.5 = 7.
			dragStartY = initialDownY + touchSlop;
		} else if (dy < -touchSlop && canLoad() && !canChildScrollDown()) {
			beingDragged = true;
			pullingDown = false;
			dragStartY = initialDownY - touchSlop;
		}
	}

	private boolean isTouchable() {
		ensureTarget();
		return isEnabled() && target != null && !refreshing && !loading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or loading, no pull starts and the child gets every event.
		if (!isTouchable()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialDownY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		// Returning true once a pull starts takes the rest of the gesture from the child and sends
		// it to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isTouchable()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialDownY = ev.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev.getY());
			if (beingDragged) {
				float offset = (ev.getY() - dragStartY) * DRAG_RATE;
				if (pullingDown) {
					// Each direction is clamped to its own side, so moving back past the start
					// leaves the offset at 0 instead of reversing it. At density 2, a finger at
					// 500 from a start of 216 gives 142px, within 256 and past the 128 trigger.
					offset = Math.max(0, Math.min(offset, maxDistance));
				} else {
					offset = Math.min(0, Math.max(offset, -maxDistance));
				}
				setDragOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (beingDragged) {
				// Read before setDragOffset(0) clears dragOffset; beingDragged is cleared first so
				// that the redraw shows no drag bar.
				boolean trigger = Math.abs(dragOffset) >= triggerDistance;
				beingDragged = false;
				setDragOffset(0);
				if (trigger) {
					if (pullingDown) {
						startRefresh();
					} else {
						startLoad();
					}
				}
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			setDragOffset(0);
			return false;
		}
		return true;
	}

	/**
	 * 列表开始滚动时会请求父容器不再拦截，这里不理会，否则列表到头后无法拉动。
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (!(target instanceof AbsListView)) {
			// Only a non-list child passes the request on as ViewGroup normally does; for a list,
			// neither this layout nor its parents record it.
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	private void setDragOffset(float offset) {
		dragOffset = offset;
		target.setTranslationY(offset);
		invalidate();
	}

	private void startRefresh() {
		refreshing = true;
		invalidate();
		// The flag is set before the callback, so a listener that calls setRefreshing(false) at
		// once ends up not refreshing.
		refreshListener.onRefresh();
	}

	private void startLoad() {
		loading = true;
		invalidate();
		loadListener.onLoad();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Refreshing takes precedence over loading; the refresh bar sits at the top edge, the load
		// bar at the bottom edge.
		if (refreshing) {
			drawBar(canvas, 0, width, 0);
		} else if (loading) {
			drawBar(canvas, 0, width, height - barHeight);
		} else if (beingDragged && dragOffset != 0) {
			// 拉动时进度条从中间向两边变长，到触发距离时占满
			float progress = Math.min(1f, Math.abs(dragOffset) / triggerDistance);
			// Example: width 1080, offset 64px and trigger 128px give progress 0.5, a 540px bar
			// from 270 to 810.
			int barWidth = (int) (width * progress);
			int left = (width - barWidth) / 2;
			drawBar(canvas, left, left + barWidth, pullingDown ? 0 : height - barHeight);
		}
	}

	/**
	 * 在 [left, right) 内按颜色数分段画进度条
	 */
	private void drawBar(Canvas canvas, int left, int right, int top) {
		// The width is split by integer division and the last segment takes the remainder: width
		// 1081 with four colours gives 270, 270, 270 and 271.
		int segment = (right - left) / colors.length;
		for (int i = 0; i < colors.length; i++) {
			int segLeft = left + segment * i;
			int segRight = i == colors.length - 1 ? right : segLeft + segment;
			barPaint.setColor(colors[i]);
			canvas.drawRect(segLeft, top, segRight, top + barHeight, barPaint);
		}
	}
}
