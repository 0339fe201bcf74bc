package com.melvevan.base;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Static helpers for placing tag views on a photo container and for sizing a grid of square cells.
 */
public class PhotoUtils {
	/**
	 * 添加标签到图片
	 */
	public static void addTap(FrameLayout view, View child, int leftMargin, int topMargin) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(leftMargin, topMargin, 0, 0);
		child.setLayoutParams(layoutParams);
		// Removing first lets a second call with the same child move it instead of adding it
		// twice.
		view.removeView(child);
		view.addView(child);
		System.out.println("添加子视图，添加标签------");
	}

	/**
	 * 设置标签布局，固定标签宽高
	 * 
	 * @param view
	 * @param child
	 * @param leftMargin
	 * @param topMargin
	 * @param childWidth
	 * @param ChildHeight
	 */
	public static void addTap(FrameLayout view, View child, int leftMargin, int topMargin, int childWidth, int ChildHeight) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childWidth, ChildHeight);
		layoutParams.setMargins(leftMargin, topMargin, 0, 0);
		child.setLayoutParams(layoutParams);
		view.addView(child);
	}

	/**
	 * 计算方框的边长
	 * 
	 * @param outsideSize
	 *            外容器的大小
	 * @param outSidePadding
	 *            外边框间隔大小
	 * @param inSidePadding
	 *            里面方框间隔大小
	 * @param lineNum
	 *            行数
	 * @return
	 */
	public static int calcSquareSize(int outsideSize, int outSidePadding, int inSidePadding, int lineNum) {
		// Example: 720 wide, 10 outer, 5 inner, 3 per line gives (720 - 20 - 10) / 3 = 230;
		// lineNum 0 throws.
		return (outsideSize - 2 * outSidePadding - (lineNum - 1) * inSidePadding) / lineNum;
	}
}
