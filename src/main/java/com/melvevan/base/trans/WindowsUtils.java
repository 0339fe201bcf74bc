package com.melvevan.base.trans;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class WindowsUtils {
	/** 屏幕宽度 **/
	public static final int WIDTH = 1;
	/** 屏幕高度 **/
	public static final int HEIGHT = 2;

	/**
	 * 屏幕宽或高（像素）
	 * 
	 * @param type WIDTH or HEIGHT
	 */
	public static int getWindowsSize(Context context, int type) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		return type == HEIGHT ? metrics.heightPixels : metrics.widthPixels;
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusAreaHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
