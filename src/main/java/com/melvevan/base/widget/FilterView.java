package com.melvevan.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvevan.base.filter.Filter;

/**
 * 带滤镜的图片视图：把 setBitmap 给的图片按比例居中完整画出，用滤镜的颜色矩阵着色，
 * 滤镜带 lomo 时再在图片上加一层四周变暗的晕影。
 * <p>
 * 图片较宽时宽度占满视图（MATCH_WIDTH），上下留空；较高时高度占满（MATCH_HEIGHT），左右留空。
 * 留空的距离由 getBitmapStartDistance 给出。
 */
public class FilterView extends ImageView {

	/** 图片占满视图的方向 */
	public enum ImageMatchType {
		/** 宽度占满，上下留空 */
		MATCH_WIDTH,
		/** 高度占满，左右留空 */
		MATCH_HEIGHT
	}

	/** lomo 晕影四角的颜色 */
	private static final int LOMO_EDGE_COLOR = 0xB0000000;

	private Bitmap bitmap;
	private Filter filter;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint lomoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 图片在视图中的位置，每次绘制按当前尺寸重新计算 */
	private final Rect destRect = new Rect();

	public FilterView(Context context) {
		super(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置要显示的图片
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// 截图时视图会被临时 layout 到图片区域，这里请求重新布局让它回到原位
		requestLayout();
		invalidate();
	}

	/**
	 * 设置滤镜，null 表示原图
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
		if (filter != null) {
			bitmapPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(filter.filterArray)));
		} else {
			bitmapPaint.setColorFilter(null);
		}
		invalidate();
	}

	/**
	 * 图片在视图中的区域（视图坐标，返回副本）；还没有图片或视图还没有尺寸时为 null
	 */
	public Rect getMDestRect() {
		if (!computeDestRect()) {
			return null;
		}
		return new Rect(destRect);
	}

	/**
	 * 图片占满视图的方向；还没有图片时为 null
	 */
	public ImageMatchType getMatchType() {
		if (!hasBitmap()) {
			return null;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// 图片宽高比不小于视图宽高比时宽度占满
		if ((long) bitmap.getWidth() * viewHeight >= (long) bitmap.getHeight() * viewWidth) {
			return ImageMatchType.MATCH_WIDTH;
		}
		return ImageMatchType.MATCH_HEIGHT;
	}

	/**
	 * 图片离视图边缘的距离：MATCH_WIDTH 时是上边距，MATCH_HEIGHT 时是左边距（另一侧相同）
	 */
	public int getBitmapStartDistance() {
		if (!computeDestRect()) {
			return 0;
		}
		if (getMatchType() == ImageMatchType.MATCH_WIDTH) {
			return destRect.top;
		}
		return destRect.left;
	}

	private boolean hasBitmap() {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * 按当前尺寸算出图片区域
	 * 
	 * @return 是否有图片可画
	 */
	private boolean computeDestRect() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (!hasBitmap() || viewWidth <= 0 || viewHeight <= 0) {
			return false;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if (getMatchType() == ImageMatchType.MATCH_WIDTH) {
			int drawHeight = (int) ((long) bh * viewWidth / bw);
			int top = (viewHeight - drawHeight) / 2;
			destRect.set(0, top, viewWidth, top + drawHeight);
		} else {
			int drawWidth = (int) ((long) bw * viewHeight / bh);
			int left = (viewWidth - drawWidth) / 2;
			destRect.set(left, 0, left + drawWidth, viewHeight);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!computeDestRect()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, destRect, bitmapPaint);
		if (filter != null && filter.hasLomo) {
			drawLomo(canvas);
		}
	}

	/**
	 * lomo 晕影：中心透明，向四角逐渐变暗
	 */
	private void drawLomo(Canvas canvas) {
		float cx = destRect.exactCenterX();
		float cy = destRect.exactCenterY();
		float radius = (float) Math.hypot(destRect.width(), destRect.height()) / 2f;
		lomoPaint.setShader(new RadialGradient(cx, cy, radius,
				new int[] { 0x00000000, 0x00000000, LOMO_EDGE_COLOR },
				new float[] { 0f, 0.55f, 1f }, Shader.TileMode.CLAMP));
		canvas.drawRect(destRect, lomoPaint);
	}
}
