/*
 * Forwards ShareSDK platform callbacks to a Handler: an error posts -1, completion -2 and a cancel
 * -3, as empty messages for ShareResultCallback.
 */
package com.melvevan.base;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

	private Handler handler;

	ShareActionListener() {
		// The Handler is bound to the Looper of the thread that constructs this listener.
		handler = new Handler(new ShareResultCallback(this));
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		// 失败操作
		throwable.printStackTrace();
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
		// 成功操作
		handler.sendEmptyMessage(-2);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// 取消操作
		handler.sendEmptyMessage(-3);
	}

}
