/*
 * Builds and sends the feed requests for the hot list and for the user lists by filling the
 * inherited params map and handing it to the inherited wrapper. Every method clears params first,
 * so the values of one request never carry over into the next.
 */
package com.melvevan.composite;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.main.Storage;

public class CompositeService  extends BaseService{
	
	public CompositeService(Context context) {
		super(context);
	}
	public void getHotContentData(int page, int num, String user_id, String user_sessionid, RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		params.put("user_id", user_id);
		// Only the hot content request sends type 0.
		params.put("type", 0);
		params.put("user_sessionid", user_sessionid);
		// The callback is set on the shared wrapper just before sending, so it belongs to this
		// request.
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck("https://www.server.example/app/api/hotcontent.php?format=json", params);
	}
	public void getHotDeData(int page, int num, String user_id, String user_sessionid, RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck("https://www.server.example/app/api/hotde.php?format=json", params);
	}
	public void getMeContentData(int catagory, int page, int num, String user_id, String user_sessionid, RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		// catagory 1 sends the request to one endpoint without meuser_id; any other value sends it
		// to another endpoint and adds meuser_id, read from Storage.user, which must then be
		// non-null.
		if(catagory == 1){//我的
			wrapper.sendNoCheck("https://www.server.example/app/api/selectcontent.php?format=json", params);
		}else{
			params.put("meuser_id", Storage.user.getUser_id());
			wrapper.sendNoCheck("https://www.server.example/app/api/userallcontent.php?format=json", params);
		}
	}
	public void getMeDeData(int catagory, int page, int num, String user_id, String user_sessionid, RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("page", page);
		params.put("num", num);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		// Chooses the endpoint by catagory in the same way as getMeContentData.
		if(catagory == 1){
			wrapper.sendNoCheck("https://www.server.example/app/api/medecennium.php?format=json", params);
		}else{
			params.put("meuser_id", Storage.user.getUser_id());
			wrapper.sendNoCheck("https://www.server.example/app/api/useralldecennium.php?format=json", params);
		}
	}
}
