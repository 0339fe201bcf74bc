/*
 * Sends a public or private setting through one shared PublicService and keeps the outcome in the
 * static isPublic flag, which any caller can read or overwrite. On a "200" reply it sets the flag,
 * shows a success toast and posts a Message to the caller's Handler carrying the publice value.
 * Any other code clears the flag and shows a failure toast. A network failure shows the same toast
 * and leaves the flag as it was.
 */
package com.melvevan.today.details.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.PublicService;

public class PublicUtils {
	/**
	 * 服务
	 */
	private static PublicService publicService;
	/**
	 * 是否Public
	 */
	private static boolean isPublic = false;
	static {
		if (Storage.mainActivity != null) {
			publicService = new PublicService(Storage.mainActivity);
		}
	}
	/**
	 * Holds the result of the last reply, or whatever setPublic last stored.
	 */
	public static boolean isPublic() {
		return isPublic;
	}
	public static void setPublic(boolean isPublic) {
		PublicUtils.isPublic = isPublic;
	}
	/**
	 * 添加Public或private
	 * @param type
	 * @param id
	 * @param publice
	 * @param handler
	 */
	public static void addPublic(String type, String id, final String publice, final Handler handler) {
		//初始化Service
		if (publicService == null)
			publicService = new PublicService(Storage.mainActivity);
		if (Storage.user != null) {
			// The publice value is sent to the server and returned to the caller in the Message,
			// so the handler learns which setting took effect.
			publicService.getPublicMessage(type, id, publice, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							JSONObject jObject = JSON.parseObject(responseInfo.result);
							// Cleared before the check so that every non-"200" reply leaves the
							// flag false.
							isPublic = false;
							if ("200".equals(jObject.getString("code"))) {
								isPublic = true;
								ToastUtils.centerToast(Storage.mainActivity, "设置成功");
								// handler must be non-null; the Message is built from it and
								// delivered on its thread.
								Message msgpublic = handler.obtainMessage();
								// The receiving handler must test for this same value to pick out
								// the reply.
								msgpublic.what = 19;
								msgpublic.obj = publice;
								handler.sendMessage(msgpublic);
							} else {
								ToastUtils.normalToast(Storage.mainActivity, "抱歉，设置失败");
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							//失败提示
							ToastUtils.normalToast(Storage.mainActivity, "抱歉，设置失败");
						}
					});
		}
	}

}
