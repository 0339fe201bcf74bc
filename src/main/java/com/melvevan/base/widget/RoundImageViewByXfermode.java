package com.melvevan.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.melvevan.jintian.R;

/**
 * 圆形或圆角图片：ImageView 先照常画出图片，再用 DST_IN 的遮罩把形状以外的部分去掉。
 * <p>
 * XML 属性（R.styleable.RoundImageViewByXfermode）：type（0 圆形，1 圆角），borderRadius（圆角半径）。
 */
public class RoundImageViewByXfermode extends ImageView {

	/** 圆形 */
	public static final int TYPE_CIRCLE = 0;
	/** 圆角矩形 */
	public static final int TYPE_ROUND = 1;

	/** 默认圆角半径 (dp) */
	private static final int BORDER_RADIUS_DEFAULT = 10;

	private int type;
	private int borderRadius;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 遮罩图，尺寸、类型或半径变化时重建 */
	private Bitmap maskBitmap;

	public RoundImageViewByXfermode(Context context) {
		this(context, null);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		int defRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				BORDER_RADIUS_DEFAULT, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius, defRadius);
		type = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
		a.recycle();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * 设置形状
	 * 
	 * @param type
	 *            TYPE_CIRCLE 或 TYPE_ROUND
	 */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			releaseMask();
			requestLayout();
			invalidate();
		}
	}

	/**
	 * 圆形时宽高取较小的一边，保持正方形
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		releaseMask();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		if (maskBitmap == null) {
			maskBitmap = createMask(width, height);
		}
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}

	/**
	 * 画出形状的遮罩：形状内不透明，形状外全透明
	 */
	private Bitmap createMask(int width, int height) {
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF000000);
		if (type == TYPE_ROUND) {
			canvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, paint);
		} else {
			float radius = Math.min(width, height) / 2f;
			canvas.drawCircle(width / 2f, height / 2f, radius, paint);
		}
		return mask;
	}

	private void releaseMask() {
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseMask();
	}
}
