/*
 * Sends paged square-list requests, and requests to item-content URLs supplied by the caller,
 * through the shared params map and wrapper from BaseService. Unlike HotestService, it sets no
 * context on the wrapper.
 */
package com.melvevan.hot.servie;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class SquareService extends BaseService{

	public SquareService(Context context) {
		super(context);
	}
	
	public void getSquare(int page,int num, int type, String userSessionid,RequestCallBack<String> callBack){
		// Cleared so keys from an earlier request on the shared map are not sent again.
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		params.put("type", type);
		params.put("user_sessionid", userSessionid);
		wrapper.setCallBack(callBack);
		wrapper.send("http://www.appserver.example/app/api/square.php?format=json",params);
	}
	
	public void getSquareItemContent(String url,RequestCallBack<String> callBack){
		// Params are cleared and sent empty, so any request data must already be part of url.
		MapClearUtils.clear(params);
		wrapper.setCallBack(callBack);
		wrapper.send(url,params);
	}
	
	
}
