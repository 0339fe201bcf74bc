/*
 * Sends a report for a piece of content through one shared ReportService, using the logged-in
 * user's id and session. Only a "200" reply gives feedback, the reported toast. "404" and any
 * other code are silent, and a network failure shows a failure toast.
 */
package com.melvevan.today.details.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.ReportService;

public class ReportUtils {
	/**
	 * 服务
	 */
	private static ReportService reportService;
	
	static {
		if (Storage.mainActivity != null) {
			reportService = new ReportService(Storage.mainActivity);
		}
	}
	/**
	 * reportString is passed to the service as given, between the user id and the session id.
	 */
	public static void addReport(String type, String content_id, final String reportString) {
		//初始化Service
		if (reportService == null) {
			reportService = new ReportService(Storage.mainActivity);
		}
		// Without a logged-in user the call does nothing and shows nothing.
		if (Storage.user != null) {
			reportService.getReportMessage(type, content_id, Storage.user.getUser_id(), 
					reportString, Storage.user.getSessionId(),
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					JSONObject jObject = JSON.parseObject(responseInfo.result);
					// The "404" branch is empty, so a reply with that code looks the same to the
					// user as an unknown code.
					if ("200".equals(jObject.getString("code"))) {
						//系统Toast提示
						ToastUtils.centerToast(Storage.mainActivity, "已举报");
					} else if ("404".equals(jObject.getString("code"))) {
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					//失败提示
					ToastUtils.normalToast(Storage.mainActivity, "抱歉，举报失败");
				}
			});
		}
	}
}
