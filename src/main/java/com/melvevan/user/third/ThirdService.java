/*
 * Sends third-party account requests for login, automatic login and binding through the wrapper
 * and shared params map inherited from BaseService. Each method clears params, fills in the fields
 * for its endpoint, registers the caller's callback on the wrapper and then sends, so the callback
 * must be set before the send that uses it.
 */
package com.melvevan.user.third;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

import java.io.File;

public class ThirdService extends BaseService {

	public ThirdService(Context context) {
		super(context);
	}
	
	/**
	 * 第三方登录
	 * @param ttype 第三方类型
	 * @param key 第三方的key
	 * @param user_nickname 用户昵称，可以为空
	 * @param user_img_url 本地头像图片地址，为空时不上传头像
	 * @param callback 返回对象
	 */
	public void tPartyLogin(String ttype, String key, String user_nickname,
			String user_img_url, RequestCallBack<String> callback) {
		// The params map is shared by every call on this service, so it is emptied first;
		// otherwise a user_img_url file from an earlier login would be sent again with a later
		// request.
		MapClearUtils.clear(params);
		params.put("ttype", ttype);
		params.put("key", key);
		if (user_nickname != null) {
			params.put("user_nickname", user_nickname);
		}
		if (user_img_url != null) {
			// The local path is wrapped in a File, so the image is sent as file content rather
			// than as a path string.
			params.put("user_img_url", new File(user_img_url));
		}
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck("http://www.app.example/app/api/tpartylogin.php?format=json", params);
	}
	
	/**
	 * 第三方登录自动登录
	 * @param ttype
	 * @param key
	 * @param callback
	 */
	public void tAutologin(String ttype,String key,RequestCallBack<String> callback){
		MapClearUtils.clear(params);
		params.put("ttype", ttype);
		params.put("key", key);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck("http://www.app.example/app/api/tlogin.php?format=json", params);
	}
	
	/**
	 * 第三方登录绑定
	 * @param ttype
	 * @param key
	 * @param user_id
	 * @param user_sessionid
	 * @param callback
	 */
	public void tPartyBind(String ttype,String key,String user_id,String user_sessionid,RequestCallBack<String> callback){
		MapClearUtils.clear(params);
		params.put("ttype", ttype);
		params.put("key", key);
		params.put("user_id", user_id);
		params.put("user_sessionid",user_sessionid);
		wrapper.setCallBack(callback);
		// Unlike the two login calls, binding goes through send instead of sendNoCheck, and it
		// also passes the current user_id and user_sessionid.
		wrapper.send("http://www.app.example/app/api/tpartybinding.php?format=json", params);
	}
}
