/*
 * Loads the data for one piece: comments, praise and label lists come from URLs the caller
 * supplies. The content itself comes from a fixed endpoint keyed by user, content id and session.
 * Each method sets the callback on the shared wrapper before it sends.
 */
package com.melvevan.piece.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class PieceService extends BaseService{
	public PieceService(Context context) {
		super(context);
	}

	/**
	 * 获取评论列表
	 * @param url
	 * @param callback
	 */
	public void getPieceComments(String url, RequestCallBack<String> callback) {
		wrapper.setCallBack(callback);
		// Every "amp;" substring is removed, so an HTML-escaped URL such as
		// "list.php?id=5&amp;page=2" is sent as "list.php?id=5&page=2".
		wrapper.send(url.replaceAll("amp;", ""), null);
	}
	/**
	 * 获取点赞列表
	 * @param url
	 * @param callback
	 */
	public void getPiecePraise(String url, RequestCallBack<String> callback) {
		wrapper.setCallBack(callback);
		// The same unescaping is applied as for comments, because praise URLs arrive in the same
		// escaped form.
		wrapper.send(url.replaceAll("amp;", ""), null);
	}
	/**
	 * 获取文字,照片,音乐内容
	 * @param user_id
	 * @param content_id
	 * @param user_sessionid
	 * @param callback
	 */
	public void getPieceContent(String user_id,String content_id,String user_sessionid,RequestCallBack<String> callback) {
		// The shared params map is emptied so that only the three keys below are posted.
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("content_id", content_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callback);
		wrapper.send("http://www.server.example/app/api/content.php?format=json", params);
	}
	/**
	 * 获取标签列表
	 * @param url
	 * @param callback
	 */
	public void getLabels(String url, RequestCallBack<String> callback) {
		// Unlike the other URL-based methods, this one sends the freshly emptied params map rather
		// than null.
		MapClearUtils.clear(params);
		wrapper.setCallBack(callback);
		wrapper.send(url, params);
	}
}
