/*
 * Sends a follow request for the logged-in user through one shared AttionService and reports the
 * outcome through a ResultInterface. A "200" reply shows the followed toast, "404" shows the
 * already-followed toast, and any other code shows nothing. Every reply that arrives reports true,
 * and a network failure reports false after a failure toast.
 */
package com.melvevan.today.details.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.ToastUtils;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.AttionService;

public class ConcernUtils {
	/**
	 * 服务
	 */
	private static AttionService concernService;
	static {
		if (Storage.mainActivity != null) {
			concernService = new AttionService(Storage.mainActivity);
		}
	}
	/**
	 * When Storage.user is null no request is made and resultInterf is never called, so a caller
	 * waiting on it gets no answer.
	 */
	public static void addPublic(String user_id, final ResultInterface resultInterf) {
		//初始化
		if (concernService == null)
		concernService = new AttionService(Storage.mainActivity);
		if (Storage.user != null) {
			concernService.getConcernMessage(Storage.user.getUser_id(),
					user_id, Storage.user.getSessionId(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							JSONObject jObject = JSON
									.parseObject(responseInfo.result);
							if ("200".equals(jObject.getString("code"))) {
								// 系统Toast提示
								ToastUtils
										.centerToast(Storage.mainActivity, "已关注");
							} else if ("404".equals(jObject.getString("code"))) {
								// 系统Toast提示
								ToastUtils.centerToast(Storage.mainActivity,
										"你已关注过了");
							}
							// Reached for every parsed reply, including codes other than "200" and
							// "404", so true here only means the server answered.
							resultInterf.sendResult(true);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// 失败提示
							ToastUtils.normalToast(Storage.mainActivity,
									"抱歉，设置失败");
							// The only path that reports false.
							resultInterf.sendResult(false);
						}
					});
		}
	}
}
