/*
 * Fetches music data from a URL that the caller supplies, and hands the raw string reply to the
 * callback.
 */
package com.melvevan.piece.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;

public class MusicListService extends BaseService {

	public MusicListService(Context context) {
		super(context);
	}

	/**
	 * @category 提供获取音乐数据
	 * @param url music的网址，不需要请求参数
	 * @param callback 请求后的回调
	 */
	public void getMusicList(String url,RequestCallBack<String> callback) {
		wrapper.setCallBack(callback);
		// The URL already carries everything, so no parameter map is sent and params is not
		// touched.
		wrapper.send(url, null);
	}
}
