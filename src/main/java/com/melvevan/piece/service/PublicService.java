/*
 * Posts a pstate change for one item, identified by selecttype and id, together with the session
 * id to a fixed JSON endpoint, and the reply goes to the callback.
 */
package com.melvevan.piece.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class PublicService extends BaseService {
	
	Context context;

	public PublicService(Context context) {
		super(context);
		this.context=context;
	}
	
	public void getPublicMessage(String selecttype,String id, String pstate, String user_sessionid, RequestCallBack<String> callback) {
		// params is inherited and reused, so it is reset before the four keys are put.
		MapClearUtils.clear(params);
		params.put("selecttype", selecttype);
		params.put("id", id);
		params.put("pstate", pstate);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callback);
		wrapper.send("http://www.server.example/app/api/updatepstate.php?format=json", params);
	}

}
