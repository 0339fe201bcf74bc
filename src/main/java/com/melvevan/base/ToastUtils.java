package com.melvevan.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 提示工具
 * Works on any thread: a thread with a Looper shows the toast itself (as the download tasks do
 * after Looper.prepare), any other thread hands it to the main thread. A null context, such as
 * Storage.mainActivity before the main screen exists, falls back to the application.
 */
public class ToastUtils {

	/**
	 * 屏幕中间显示提示
	 */
	public static void centerToast(Context context, String text) {
		show(context, text, null, Gravity.CENTER, Toast.LENGTH_SHORT, 0);
	}

	/**
	 * 屏幕中间显示提示，显示duration毫秒后消失
	 */
	public static void centerToast(Context context, String text, long duration) {
		// A toast cannot be shown for an arbitrary time, so the closest length is used and the
		// toast is cancelled when the duration is up.
		int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		show(context, text, null, Gravity.CENTER, length, duration);
	}

	/**
	 * 默认位置显示提示
	 */
	public static void normalToast(Context context, String text) {
		show(context, text, null, 0, Toast.LENGTH_SHORT, 0);
	}

	/**
	 * 显示自定义布局的提示
	 */
	public static void makeDIYToast(Context context, View view) {
		show(context, null, view, Gravity.CENTER, Toast.LENGTH_LONG, 0);
	}

	/**
	 * gravity 0 keeps the system position; cancelAfter 0 lets the toast run its length.
	 */
	private static void show(Context context, final String text, final View view, final int gravity,
			final int length, final long cancelAfter) {
		final Context ctx = context != null ? context : JinTianApplication.instance;
		if (ctx == null) {
			return;
		}
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		final Handler handler = new Handler(looper);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				final Toast toast;
				if (view != null) {
					toast = new Toast(ctx);
					toast.setView(view);
					toast.setDuration(length);
				} else {
					toast = Toast.makeText(ctx, text, length);
				}
				if (gravity != 0) {
					toast.setGravity(gravity, 0, 0);
				}
				toast.show();
				if (cancelAfter > 0) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
						}
					}, cancelAfter);
				}
			}
		};
		if (looper == Looper.myLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
}
