/*
 * Requests one item's full record from the detail endpoint for a user and session. Each call
 * clears the inherited params map, sets user_id, de_id and user_sessionid, and sends them through
 * the inherited wrapper with the caller's callback.
 */
package com.melvevan.today.ten;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class TenService extends BaseService
{

	public TenService(Context context)
	{
		super(context);
	}

	public static final String TEN_CONTENT_URL = "http://www.app.example/app/api/decennium.php?format=json";

	public void getTenContent(String user_id, String de_id, String user_sessionid, RequestCallBack<String> callBack)
	{
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("de_id", de_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(TEN_CONTENT_URL, params);
	}

}
