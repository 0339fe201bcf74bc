/*
 * Sends the network requests for building and publishing a period. These are the user's pack list,
 * a keyword music search and the period upload itself. Every request clears the shared params map
 * inherited from BaseService, fills it, sets the callback on the shared wrapper and sends. Because
 * of that, two requests on one instance should not be prepared at the same time.
 */
package com.melvevan.record.service;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.DataSender;
import com.melvevan.base.MapClearUtils;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.main.Storage;
import com.melvevan.record.entity.RecordPackPeriodRequestParams;

import java.util.Date;

/**
 * 碎片段发布相关的网络请求：用户碎片列表、音乐搜索、发布碎片段。
 */
public class PeriodPublishService extends BaseService {

	/** 每页碎片数 */
	public static final int PACK_PAGE_NUM = 10;

	public PeriodPublishService(Context context) {
		super(context);
	}

	/**
	 * 获取当前用户的碎片列表（可选作碎片段的内容），分页
	 * 
	 * @param page 页数，从 1 开始
	 * @param callBack 回调，返回 {code, data:[碎片]}
	 */
	public void getUsersPackList(int page, RequestCallBack<String> callBack) {
		// params is reused across calls, so clearing it first keeps keys from an earlier request
		// out of this one.
		MapClearUtils.clear(params);
		// Storage.user must be non-null, because it is dereferenced without a check.
		params.put("user_id", Storage.user.getUser_id());
		params.put("user_sessionid", Storage.user.getSessionId());
		params.put("page", page);
		// Every request asks for PACK_PAGE_NUM (10) packs alongside the given page number.
		params.put("num", PACK_PAGE_NUM);
		wrapper.setCallBack(callBack);
		wrapper.send("http://www.server.example/app/api/userpack.php?format=json", params);
	}

	/**
	 * 按关键字搜索音乐，分页。返回的原始字符串（showapi_res_code / showapi_res_body.pagebean.contentlist）
	 * 交给 sender；请求失败时提示，并交给 sender null。
	 * 
	 * @param keyWord 关键字
	 * @param page 页数，从 1 开始
	 * @param context 用于失败提示
	 * @param sender 接收返回字符串
	 */
	public void getMusicDataFromIntetnet(String keyWord, int page, final Context context,
			final DataSender sender) {
		MapClearUtils.clear(params);
		params.put("keyword", keyWord);
		params.put("page", page);
		// The music API's timestamp is the current time, formatted by TimeUtils for that API.
		params.put("showapi_timestamp", TimeUtils.formatToMusicApiDateString(new Date()));
		// The sender is always called exactly once, either with the raw result string or with null
		// after a failure toast, so callers must handle null.
		wrapper.setCallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sender.send(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.centerToast(context, "获取音乐失败");
				sender.send(null);
			}
		});
		wrapper.send("http://api.server.example/app/api/searchmusic.php?format=json", params);
	}

	/**
	 * 发布碎片段，用户信息取当前登录用户
	 * 
	 * @param period 碎片段参数
	 * @param callBack 回调，返回 {code}
	 */
	public void publishPeriod(RecordPackPeriodRequestParams period, RequestCallBack<String> callBack) {
		// The user ID and session are also written back into the caller's period object, not only
		// into params.
		period.user_id = Storage.user.getUser_id();
		period.user_sessionid = Storage.user.getSessionId();
		MapClearUtils.clear(params);
		params.put("user_id", period.user_id);
		params.put("user_sessionid", period.user_sessionid);
		putIfSet("pack_type", period.pack_type);
		putIfSet("content_id", period.content_id);
		putIfSet("pack_mp3_url", period.pack_mp3_url);
		putIfSet("pack_mp3_name", period.pack_mp3_name);
		putIfSet("pack_mp3_author", period.pack_mp3_author);
		putIfSet("pack_content", period.pack_content);
		putIfSet("pack_title_x", period.pack_title_x);
		putIfSet("pack_title_y", period.pack_title_y);
		putIfSet("pack_packgetitle", period.pack_packgetitle);
		putIfSet("pack_publice", period.pack_publice);
		putIfSet("pack_minitime", period.pack_minitime);
		putIfSet("pack_maxtime", period.pack_maxtime);
		putIfSet("pack_cover_url", period.pack_cover_url);
		putIfSet("pack_address", period.pack_address);
		wrapper.setCallBack(callBack);
		wrapper.send("http://www.app-service.example/app/api/uploadpack.php?format=json", params);
	}

	/**
	 * Fields the flow has not filled (e.g. the music fields when no track was chosen) are left
	 * out instead of being sent as the text "null".
	 */
	private void putIfSet(String key, String value) {
		// Only null is skipped. An empty string is still sent as an empty value.
		if (value != null) {
			params.put(key, value);
		}
	}
}
