package com.melvevan.base;

/**
 * 图片位置计算
 */
public class BitmapCountUtils {
	/**
	 * 图片居中显示在边长为width的方形区域内时，图片上边到区域上边的距离.
	 * For example a 1080 wide area and a 1.5 wide-to-high image (shown 720 high) give 180; an image
	 * higher than wide is cut at the top and gives a negative distance.
	 * 
	 * @param width 区域宽度（屏幕宽度）
	 * @param wH 图片宽高比
	 */
	public static int getStartFromTop(int width, double wH) {
		return (int) ((width - width / wH) / 2);
	}
}
