/*
 * Small stand-in for the ViewFlow library's org.taptwo.android.widget.CircleFlowIndicator, written
 * for this app from its callers.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melvevan.jintian.R;

/**
 * One dot per page of a ViewFlow, the dot of the shown page drawn over the others in the active
 * colour. Attributes (R.styleable.CircleFlowIndicator): activeColor, inactiveColor, radius,
 * spacing (gap between dots), centered, fadeOut (ms without scrolling after which the dots fade
 * away; 0 keeps them), inactiveType and activeType (0 stroke, 1 fill), snap (the active dot jumps
 * from page to page instead of following the scroll).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;
	private static final int FADE_DURATION = 300;

	private float radius = 4;
	private float spacing = 4;
	private boolean centered;
	private int fadeOutTime;
	private boolean snap;
	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;
	private int currentPosition;

	private final Runnable fade = new Runnable() {
		@Override
		public void run() {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(FADE_DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
			startAnimation(animation);
		}
	};

	public CircleFlowIndicator(Context context) {
		super(context);
		initPaints(0xFFFFFFFF, STYLE_FILL, 0x44FFFFFF, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, radius);
		spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		snap = a.getBoolean(R.styleable.CircleFlowIndicator_snap, false);
		a.recycle();
		initPaints(activeColor, activeType, inactiveColor, inactiveType);
	}

	private void initPaints(int activeColor, int activeType, int inactiveColor, int inactiveType) {
		paintActive.setColor(activeColor);
		paintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paintInactive.setColor(inactiveColor);
		paintInactive.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float separation = 2 * radius + spacing;
		float left = getPaddingLeft();
		if (centered) {
			float dotsWidth = count * separation - spacing;
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2;
		}
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * separation, cy, radius, paintInactive);
		}
		if (count == 0) {
			return;
		}
		float activeOffset;
		if (snap || flowWidth == 0) {
			activeOffset = currentPosition * separation;
		} else {
			activeOffset = currentScroll * separation / flowWidth;
		}
		canvas.drawCircle(left + radius + activeOffset, cy, radius, paintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing) + 1;
		int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = view.getWidth();
		currentPosition = view.getSelectedItemPosition();
		resetFade();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		// the number of pages may have changed with the adapter
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		resetFade();
		invalidate();
	}

	/**
	 * Shows the dots again and, with a fadeOut time, fades them away after that time without
	 * scrolling.
	 */
	private void resetFade() {
		if (fadeOutTime <= 0) {
			return;
		}
		removeCallbacks(fade);
		clearAnimation();
		setVisibility(View.VISIBLE);
		postDelayed(fade, fadeOutTime);
	}
}
