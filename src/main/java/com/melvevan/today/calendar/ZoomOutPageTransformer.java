package com.melvevan.today.calendar;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 月份翻页动画：当前页原大显示，两侧的页缩小并变淡。
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	/** 两侧页面的纵向缩放 */
	public static final float MIN_SCALE = 0.85f;
	/** 两侧页面的透明度 */
	public static final float MIN_ALPHA = 0.5f;

	/**
	 * @param page 页面
	 * @param position 页面相对当前页的位置：0 为当前页，-1 左边一页，1 右边一页
	 */
	@Override
	public void transformPage(View page, float position) {
		float offset = Math.min(Math.abs(position), 1f);
		// Linear from full size at 0 to the side values at 1 or beyond.
		page.setScaleX(1f - (1f - CalendarMonthAdapter.MIN_SCALE_WIDTH) * offset);
		page.setScaleY(1f - (1f - MIN_SCALE) * offset);
		page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
