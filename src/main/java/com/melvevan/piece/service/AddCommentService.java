/*
 * Posts a comment on an item to a fixed JSON endpoint, sending the selecttype and id, both user
 * ids, the comment text and the session id, with the reply going to the caller's callback.
 */
package com.melvevan.piece.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class AddCommentService extends BaseService{

	Context context;

	public AddCommentService(Context context) {
		super(context);
		this.context=context;
	}
	public void getAddCommentMessage(String selecttype,String id,String user_id,String touserid,String commentcontent,String user_sessionid,RequestCallBack<String> callback){
		// params is an inherited field shared by all calls on this instance, so it is emptied
		// before the six keys are put.
		MapClearUtils.clear(params);
		params.put("selecttype", selecttype);
		params.put("id", id);
		params.put("user_id", user_id);
		params.put("touserid", touserid);
		params.put("commentcontent", commentcontent);
		params.put("user_sessionid", user_sessionid);
		// The callback is set on the shared wrapper before send so that this request's reply is
		// delivered to it.
		wrapper.setCallBack(callback);
		wrapper.send("http://www.server.example/app/api/insertcomment.php?format=json", params);
		System.out.println();
	}

}
