/*
 * Builds requests to the app server using the params map and wrapper inherited from BaseService,
 * and hands results to the caller's RequestCallBack. The methods share one wrapper and one params
 * map, so each call sets the callback and context again before sending.
 */
package com.melvevan.hot.servie;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class HotestService extends BaseService {

	Context context;
	
	public HotestService(Context context) {
		super(context);
		this.context = context;
	}
	
	public void getHotestMessage(int page, int num,String userSessionid,RequestCallBack<String> callBack){
		// Cleared first so keys left from an earlier request on this shared map are not sent
		// again.
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		// type is fixed at 0 here, whereas SquareService lets the caller choose it.
		params.put("type", 0);
		params.put("user_sessionid", userSessionid);
		wrapper.setCallBack(callBack);
		wrapper.setContext(context);
		wrapper.send("http://www.appserver.example/app/api/hot.php?format=json",params);
	}
	
	public void getPeriodMessage(RequestCallBack<String> callBack,String apiURL){
		wrapper.setCallBack(callBack);
		wrapper.setContext(context);
		wrapper.send(apiURL);

	}
	
	public void getBannerMessage(RequestCallBack<String> callBack){
		wrapper.setCallBack(callBack);
		wrapper.setContext(context);
		// Uses sendNoCheck with null params, unlike the other two methods.
		wrapper.sendNoCheck("http://www.appserver.example/app/api/slides.php?format=json",null);
	}
	
}
