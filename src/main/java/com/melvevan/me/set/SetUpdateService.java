/*
 * Sends the user's profile fields to the update endpoint in one request. It empties the params map
 * inherited from BaseService and fills it with the given values. The icon path is attached as a
 * File only when one is given. The wrapper then posts the request and reports to the supplied
 * callback.
 */
package com.melvevan.me.set;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

import java.io.File;

/**
 * 更新用户信息
 *
 */
public class SetUpdateService extends BaseService{

	public SetUpdateService(Context ctx) {
		super(ctx);
	}
	
	public void update(String user_id, String user_sessionid, String sftouxiang, String user_account,String user_nickname,
			String sex,String address,String birthday,String user_signature,String icon,RequestCallBack<String> handler){
		// Clearing first keeps keys from an earlier request on this service out of this one.
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		params.put("sftouxiang", sftouxiang);
		params.put("user_account", user_account);
		params.put("user_nickname", user_nickname);
		params.put("sex", sex);
		params.put("address", address);
		params.put("birthday", birthday);
		params.put("user_signature", user_signature);

		// With a null icon, no user_img_url key is sent at all.
		if(icon != null){
			params.put("user_img_url", new File(icon));
		}
		wrapper.setCallBack(handler);
		wrapper.send("https://www.app.example/app/api/updatesetup.php?format=json", params);
	}
}
