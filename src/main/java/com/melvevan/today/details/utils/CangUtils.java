/*
 * Sends a collect request for the logged-in user through one shared AddCangService and reacts to
 * the "code" field of the JSON reply. On "200" it shows the collected toast and posts a
 * CollectBean with collect set to true on EventBus. On "404" it shows the already-collected toast,
 * and any other code shows nothing. A network failure shows a failure toast. Nothing is sent while
 * Storage.user is null.
 */
package com.melvevan.today.details.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.bean.CollectBean;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.AddCangService;

import de.greenrobot.event.EventBus;

public class CangUtils {
	/**
	 * 服务
	 */
	private static AddCangService cangService;
	
	static {
		// The service can only be built once Storage.mainActivity exists; if the class loads
		// earlier, addCang builds it on first use.
		if (Storage.mainActivity != null) {
			cangService = new AddCangService(Storage.mainActivity);
		}
	}
	public static void addCang(String type, String id, String user_id) {
		//初始化Service
		if (cangService == null) {
			cangService = new AddCangService(Storage.mainActivity);
		}
		if (Storage.user != null) {
			// The caller supplies the content type, the content id and the other user's id; the
			// user id and session id of the logged-in user come from Storage.user.
			cangService.getAddCangMessage(type, id, Storage.user.getUser_id(), user_id, Storage.user.getSessionId(),
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					JSONObject jObject = JSON.parseObject(responseInfo.result);
					// The constant is compared against the value, so a reply without a code gives
					// null here and simply falls through with no toast.
					if ("200".equals(jObject.getString("code"))) {
						//系统Toast提示
						ToastUtils.centerToast(Storage.mainActivity, "已收藏");
						CollectBean collectBean = new CollectBean();
						collectBean.setCollect(true);
						EventBus.getDefault().post(collectBean);
					} else if ("404".equals(jObject.getString("code"))) {
						//系统Toast提示
						ToastUtils.centerToast(
								Storage.mainActivity, "您已收藏过");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					//失败提示
					ToastUtils.normalToast(Storage.mainActivity, "抱歉，收藏失败");
				}
			});
		}
	}

}
