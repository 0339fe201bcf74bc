/*
 * Turns the codes posted by ShareActionListener into feedback; only -1 shows a toast.
 */
package com.melvevan.base;

import android.os.Handler.Callback;
import android.os.Message;

import com.melvevan.main.Storage;

class ShareResultCallback implements Callback {

	final ShareActionListener listener;

	ShareResultCallback(ShareActionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			ToastUtils.centerToast(Storage.mainActivity, "分享失败");
			break;
		}

		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
