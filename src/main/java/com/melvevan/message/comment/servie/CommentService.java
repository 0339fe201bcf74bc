package com.melvevan.message.comment.servie;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

/**
 * 即时评论为我请求后台数据
 * 
 * @packageName com.melvevan.message.comment.servie
 * @className CommentService.java
 */
public class CommentService extends BaseService {
	Context context;

	public CommentService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获取评论对应内容
	 * 
	 * @param page
	 *            页码
	 * @param num
	 *            当页显示数量
	 * @param sessionId
	 *            用户SESSIONID
	 * @param contentId
	 *            内容id
	 * @param callBack
	 *            本次请求回调
	 */
	public void getCommentMessage(int page, int num, String sessionId,
			String contentId, RequestCallBack<String> callBack) {

		// params is inherited and reused between calls, so it is cleared first; otherwise keys
		// left by an earlier request would be sent with this one.
		MapClearUtils.clear(params);

		params.put("page", page);
		params.put("num", num);

		params.put("user_sessionid", sessionId);
		params.put("content_id", contentId);
		wrapper.setCallBack(callBack);
		wrapper.setContext(context);

		wrapper.send("https://www.api.example/app/api/comment.php?format=json", params);
	}

	/**
	 * 通过返回的URL 去获取时间段的信息
	 * @param callBack
	 *            本次请求回调
	 * @param apiUrl
	 *            请求地址
	 */
	public void getPeriodMessage(RequestCallBack<String> callBack,String apiUrl) {
		// Sends to the given URL with no parameters, using the shared wrapper with this call's
		// callback and context.
		wrapper.setCallBack(callBack);
		wrapper.setContext(context);
		wrapper.send(apiUrl);
	}
}
