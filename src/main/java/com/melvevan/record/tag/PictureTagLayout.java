package com.melvevan.record.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.melvevan.base.PhotoUtils;

/**
 * 图片上的标签区域：添加标签，按住标签拖动，长按不动则请求删除该标签。
 * 标签用 FrameLayout 的左、上边距定位，坐标相对本区域。
 */
public class PictureTagLayout extends FrameLayout {

	private PictureTagView touchedTag;
	private float downX, downY;
	private int startLeft, startTop;
	private boolean dragging;
	private int touchSlop;

	/** 长按删除：按下后在长按时间内未移动则执行 */
	private Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (touchedTag != null && !dragging) {
				PictureTagView tag = touchedTag;
				touchedTag = null;
				tag.requestDelete();
			}
		}
	};

	public PictureTagLayout(Context context) {
		super(context);
		init(context);
	}

	public PictureTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PictureTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 在 (x, y) 处添加一个标签。左半边的标签朝左，右半边的朝右。
	 * 
	 * @param x 左边距
	 * @param y 上边距
	 * @param text 标签文字
	 * @param type 1 时间，2 文字，3 地点
	 * @return 添加的标签
	 */
	public PictureTagView addItem(int x, int y, String text, int type) {
		PictureTagView.Direction direction = x <= getWidth() / 2
				? PictureTagView.Direction.Left
				: PictureTagView.Direction.Right;
		PictureTagView tag = new PictureTagView(getContext(), direction);
		tag.getTvPictureTagLabel().setText(text);
		tag.getEtPictureTagLabel().setText(text);
		tag.setType(type);
		PhotoUtils.addTap(this, tag, x, y);
		tag.setLocation(x, y);
		return tag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A press on a tag is taken over here, so the tag is dragged as a whole.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return findTag(ev.getX(), ev.getY()) != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedTag = findTag(event.getX(), event.getY());
			if (touchedTag == null) {
				// Not on a tag: the touch goes on to the views below.
				return false;
			}
			downX = event.getX();
			downY = event.getY();
			startLeft = touchedTag.getLeft();
			startTop = touchedTag.getTop();
			dragging = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchedTag == null) {
				return false;
			}
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (!dragging && Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
				removeCallbacks(longPress);
			}
			if (dragging) {
				moveTag(touchedTag, (int) (startLeft + dx), (int) (startTop + dy));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			touchedTag = null;
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps the whole tag inside this area. For example, in a 1080 wide area a 200 wide tag
	 * dragged to x = 950 stops at 880.
	 */
	private void moveTag(PictureTagView tag, int left, int top) {
		left = Math.max(0, Math.min(left, getWidth() - tag.getWidth()));
		top = Math.max(0, Math.min(top, getHeight() - tag.getHeight()));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tag.getLayoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		tag.setLayoutParams(params);
		tag.setLocation(left, top);
	}

	/**
	 * 找到 (x, y) 处最上面的标签
	 */
	private PictureTagView findTag(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof PictureTagView && child.getVisibility() == View.VISIBLE
					&& x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return (PictureTagView) child;
			}
		}
		return null;
	}
}
