/*
 * Sends the profile completion form for a user: nickname, sex and address, plus an optional avatar
 * file.
 */
package com.melvevan.user.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

import java.io.File;

public class UpdateInfoService extends BaseService {
	public UpdateInfoService(Context context) {
		super(context);
	}

	/**
	 * 完善用户信息
	 * 
	 * @param user_id
	 * @param user_sessionid
	 * @param user_nickname
	 * @param sex
	 * @param address
	 * @param user_img_url
	 * @param callBack
	 */
	public void perfectInformation(String user_id, String user_sessionid,
			String user_nickname, String sex, String address,
			String user_img_url, RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		params.put("user_nickname", user_nickname);
		params.put("sex", sex);
		params.put("address", address);
		// user_img_url is a local file path. When it is set, the file itself is attached as a File
		// value. When it is null, no image field is sent and the other fields still go.
		if (user_img_url != null) {
			params.put("user_img_url", new File(user_img_url));
		}
		// Unlike login, this request goes through send rather than sendNoCheck.
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/updateinfo.php?format=json",
				params);
	}
}
