/*
 * Holds one ProgressDialog per instance for the given context. Each show call builds a new dialog
 * and replaces the field, and closeProgressDialog dismisses whichever dialog was created last.
 */
package com.melvevan.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
	private ProgressDialog dialog;
	Context context;
	public static final String DEFAULT_MESSAGE="正在加载，请稍后";

	public DialogUtils(Context context) {
		super();
		this.context = context;
	}

	public ProgressDialog getDialog() {
		return dialog;
	}

	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * ProgressDialog dialog进度条对话框的使用
	 */
	public void showProgressDialog(String message) {
		// 进度条大小
		dialog = new ProgressDialog(context);
		// The max of 100 here versus 1 in showProgressDialogs is the only difference between the
		// two show methods.
		dialog.setMax(100);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * ProgressDialog dialog进度条对话框的使用
	 */
	public void showProgressDialogs(String message) {
		// 进度条大小
		dialog = new ProgressDialog(context);
		dialog.setMax(1);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * ProgressDialog dialog进度条对话框的使用，无参数
	 */
	public void showProgressDialog() {
		showProgressDialog(DEFAULT_MESSAGE);
	}

	/**
	 * ProgressDialog 关闭对话框
	 */
	public void closeProgressDialog() {
		// Guards against a close before any show call has created a dialog.
		if(dialog!=null)
			 dialog.dismiss();
	}
}
