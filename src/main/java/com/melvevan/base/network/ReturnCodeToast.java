/*
 * Maps server return codes 400 to 405 and 500 to fixed messages and shows the matching one as a
 * centered toast.
 */
package com.melvevan.base.network;

import android.content.Context;

import com.melvevan.base.ToastUtils;

public class ReturnCodeToast {

	public static void toast (Context context, int code) {
		String result = null;
		switch (code) {
			case 400://无返回结果
				result = "无返回结果";
				break;
			case 401://该今天号已存在
				result = "该i今天号已存在";
				break;
			case 402://数据提交失败（必填项缺失）
				result = "数据提交失败（必填项缺失）";
				break;
			case 403://数据库连接失败
				result = "数据库连接失败";
				break;
			case 404://数据异常
				result = "数据异常";
				break;
			case 405://sessionid异常
				result = "sessionid异常";
				break;
			case 500://请求数据超时
				result = "请求数据超时";
				break;

		}
		// Any other code, e.g. 200, leaves result null, so no toast appears.
		if (result != null) {
			ToastUtils.centerToast(context, result);
		}
	}
	
}
