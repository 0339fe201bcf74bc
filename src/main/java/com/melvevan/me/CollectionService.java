/*
 * Builds the requests for a user's collections on top of BaseService, through its inherited params
 * map and wrapper. Each method passes params to MapClearUtils.clear, adds its own fields, gives
 * wrapper the callback and sends. The Post variants send an id to one fixed endpoint. The Get
 * variants send only a caller-given url after TextUtils.formatResultUrl. Because params and
 * wrapper are shared, each call overwrites what the previous one set.
 */
package com.melvevan.me;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.base.TextUtils;

public class CollectionService extends BaseService {

	public CollectionService(Context context) {
		super(context);
	}

	public void getALLCollection(String user_id, String user_sessionid,
			RequestCallBack<String> callback) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck("https://www.collection-api.example/app/api/selectcollection.php?format=json", params);
	}

	public void getTenCollectionPost(String de_id,
			RequestCallBack<String> callback) {
		MapClearUtils.clear(params);
		params.put("de_id", de_id);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck("https://www.collection-api.example/app/api/selectcollection.php?format=json", params);
	}

	/**
	 * MeCollectionFragment passes the collectiondecennium string from the getALLCollection
	 * response as url; no fields are put into params.
	 */
	public void getTenCollectionGet(String url, RequestCallBack<String> callback) {
		MapClearUtils.clear(params);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck(TextUtils.formatResultUrl(url), params);
	}

	public void getPieceCollectionPost(String content_id,
			RequestCallBack<String> callback) {
		MapClearUtils.clear(params);
		params.put("content_id", content_id);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck("https://www.collection-api.example/app/api/selectcollection.php?format=json", params);
	}

	/**
	 * MeCollectionFragment passes the collectioncontent string from the getALLCollection response
	 * as url.
	 */
	public void getPieceCollectionGet(String url,
			RequestCallBack<String> callback) {
		MapClearUtils.clear(params);
		wrapper.setCallBack(callback);
		wrapper.sendNoCheck(TextUtils.formatResultUrl(url), params);

	}
}
