/*
 * Sends a delete request through one shared DeleteService, passing the content type, id and the
 * session id of the logged-in user, and reports the outcome through a ResultInterface. A network
 * failure shows a failure toast and reports false.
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
import com.melvevan.piece.SuccessToast;
import com.melvevan.piece.service.DeleteService;

public class DeleteUtils {
	/**
	 * 服务
	 */
	private static DeleteService deleteService;
	static {
		if (Storage.mainActivity != null) {
			deleteService = new DeleteService(Storage.mainActivity);
		}
	}
	/**
	 * With no logged-in user the method returns without calling resultInter.
	 */
	public static void addDelete(String type, String id, final ResultInterface resultInter) {
		//初始化Service
		if (deleteService == null) {
			deleteService = new DeleteService(Storage.mainActivity);
		}
		if (Storage.user != null) {
			deleteService.getDaleteMessage(type, id, Storage.user.getSessionId(),
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					JSONObject jObject = JSON.parseObject(responseInfo.result);
					// true is reported only on "200", false on any other code. "404" also shows a
					// toast.
					if ("404".equals(jObject.getString("code"))) {
						// SuccessToast is used here instead of ToastUtils, unlike the other
						// replies in these helpers.
						new SuccessToast(Storage.mainActivity, "您已删除过").show();
					}
					resultInter.sendResult("200".equals(jObject.getString("code")));
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// 失败提示
					ToastUtils.normalToast(Storage.mainActivity, "抱歉，删除失败");
					resultInter.sendResult(false);
				}
			});
		}
	}

}
