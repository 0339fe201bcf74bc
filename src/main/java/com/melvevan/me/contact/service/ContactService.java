/*
 * Sends the two contact-related requests through the params map and wrapper inherited from
 * BaseService, each tagged with the logged-in user's id and session id.
 */
package com.melvevan.me.contact.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.main.Storage;

public class ContactService extends BaseService {

	public ContactService(Context context) {
		super(context);
	}
	public void getContactFriendMessage(String telephoneString,RequestCallBack<String> callBack){
		// With no logged-in user nothing is sent and the callback is never called, so callers see
		// neither success nor failure.
		if(Storage.user!=null){
			MapClearUtils.clear(params);
			params.put("telphone", telephoneString);
			params.put("meuser_id", Storage.user.getUser_id());
			params.put("user_sessionid", Storage.user.getSessionId());
			// params is cleared and the callback set before each send because both methods reuse
			// the same params and wrapper.
			wrapper.setCallBack(callBack);
			wrapper.sendNoCheck("http://www.app.example/app/api/invitationapi.php?format=json", params);
		}
	}
	public void addFriend(String userId,RequestCallBack<String> callBack){
		if(Storage.user!=null){
			MapClearUtils.clear(params);
			params.put("user_id", Storage.user.getUser_id());
			params.put("touserid", userId);
			params.put("user_sessionid", Storage.user.getSessionId());
			wrapper.setCallBack(callBack);
			wrapper.sendNoCheck("http://www.app.example/app/api/insertfriend.php?format=json", params);
		}
	}
	
}
