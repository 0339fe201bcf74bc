/*
 * Small stand-in for the ViewFlow library's org.taptwo.android.widget.ViewFlow, written for this
 * app from its callers.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager over an Adapter: one adapter view fills the width at a time and a swipe or a
 * fling moves to the next or previous one. Only the shown view and sidebuffer views on each side
 * of it (attribute sidebuffer, 2 by default) are kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told each time another adapter view comes to rest on screen.
	 */
	public interface ViewSwitchListener {

		/**
		 * @param view the view now shown
		 * @param position its adapter position
		 */
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter adapter;
	private int sideBuffer = 2;
	/** Adapter position of the first child. */
	private int firstAdapterIndex;
	/** Child index of the shown view. */
	private int currentBufferIndex;
	/** Adapter position of the shown view. */
	private volatile int currentAdapterIndex;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;
	private int maximumVelocity;
	private int nextScreen = INVALID_SCREEN;
	private ViewSwitchListener viewSwitchListener;
	private FlowIndicator indicator;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// the views of the old data are no longer valid, so all are fetched again
			fillBuffer(currentAdapterIndex, false);
			notifyIndicator();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			childLeft += getWidth();
		}
		if (scroller.isFinished() && touchState == TOUCH_STATE_REST) {
			scrollTo(currentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			// a touch during the snap animation takes the flow over at once
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			startScrollingIfDragged(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				nextScreen = INVALID_SCREEN;
				touchState = TOUCH_STATE_SCROLLING;
			}
			lastMotionX = x;
			lastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchState != TOUCH_STATE_SCROLLING) {
				startScrollingIfDragged(ev);
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxScroll = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
					snapToScreen(currentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
					snapToScreen(currentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			endTouch();
			return true;
		}
		return true;
	}

	/**
	 * A move wider than the touch slop and wider than it is tall starts a horizontal drag, which
	 * the parents (a list, a pager) may then no longer take over.
	 */
	private void startScrollingIfDragged(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - lastMotionX);
		float dy = Math.abs(ev.getY() - lastMotionY);
		if (dx > touchSlop && dx > dy) {
			touchState = TOUCH_STATE_SCROLLING;
			lastMotionX = ev.getX();
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endTouch() {
		touchState = TOUCH_STATE_REST;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		if (getWidth() == 0) {
			return;
		}
		snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
	}

	private void snapToScreen(int whichScreen) {
		nextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = nextScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(snapStep);
		postOnAnimation(snapStep);
	}

	/**
	 * Moves the snap animation on by one frame; at its end the page it came to rest on becomes
	 * the shown one.
	 */
	private final Runnable snapStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			} else if (nextScreen != INVALID_SCREEN) {
				int newAdapterIndex = firstAdapterIndex + nextScreen;
				nextScreen = INVALID_SCREEN;
				if (newAdapterIndex != currentAdapterIndex) {
					fillBuffer(newAdapterIndex, true);
					notifySwitched();
				} else {
					scrollTo(currentBufferIndex * getWidth(), 0);
				}
			}
		}
	};

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			int offset = firstAdapterIndex * getWidth();
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/**
	 * Makes the children the views of the adapter positions around position: sidebuffer on each
	 * side where the adapter has them. With reuse, views already loaded for a position are kept;
	 * views that leave are handed back to the adapter as convert views.
	 */
	private void fillBuffer(int position, boolean reuse) {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		int oldFirst = firstAdapterIndex;
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			firstAdapterIndex = 0;
			currentBufferIndex = 0;
			currentAdapterIndex = 0;
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		int first = Math.max(0, position - sideBuffer);
		int last = Math.min(count - 1, position + sideBuffer);
		View[] kept = new View[last - first + 1];
		List<View> spare = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			int index = oldFirst + i;
			if (reuse && index >= first && index <= last) {
				kept[index - first] = old.get(i);
			} else {
				spare.add(old.get(i));
			}
		}
		for (int index = first; index <= last; index++) {
			View child = kept[index - first];
			if (child == null) {
				View convertView = spare.isEmpty() ? null : spare.remove(spare.size() - 1);
				child = adapter.getView(index, convertView, this);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			}
			addViewInLayout(child, -1, params, true);
		}
		firstAdapterIndex = first;
		currentBufferIndex = position - first;
		currentAdapterIndex = position;
		scrollTo(currentBufferIndex * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	private void notifyIndicator() {
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentAdapterIndex);
			indicator.onScrolled(getScrollX() + firstAdapterIndex * getWidth(), 0, 0, 0);
		}
	}

	private void notifySwitched() {
		notifyIndicator();
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the adapter's first view.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		scroller.forceFinished(true);
		nextScreen = INVALID_SCREEN;
		fillBuffer(0, false);
		notifyIndicator();
	}

	/**
	 * The number of the adapter's views.
	 */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return currentBufferIndex < getChildCount() ? getChildAt(currentBufferIndex) : null;
	}

	/**
	 * Adapter position of the view on screen (the last one at rest while a swipe goes on).
	 */
	@Override
	public int getSelectedItemPosition() {
		return currentAdapterIndex;
	}

	/**
	 * Shows the view of position at once, with no animation; a swipe or snap under way is
	 * ended. The switch listener hears of it when the position changes.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		scroller.forceFinished(true);
		nextScreen = INVALID_SCREEN;
		int previous = currentAdapterIndex;
		fillBuffer(position, true);
		if (currentAdapterIndex != previous) {
			notifySwitched();
		} else {
			notifyIndicator();
		}
	}

	/**
	 * Sets the indicator that follows this flow's page and scroll.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		notifyIndicator();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}
}
