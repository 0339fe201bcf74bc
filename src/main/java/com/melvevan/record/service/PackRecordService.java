package com.melvevan.record.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.main.Storage;
import com.melvevan.record.entity.PackEntity;

import java.util.List;

/**
 * 发布碎片：把 PackEntity 的内容和它的封面、声音、图片文件上传到服务器
 */
public class PackRecordService extends BaseService {

	public PackRecordService(Context context) {
		super(context);
	}

	/**
	 * 上传一条碎片，用户信息取当前登录用户；没有登录时不发送。图片依次作为
	 * cont_images_url0, cont_images_url1, ... 上传，没有声音文件时只发送 soundUrl。
	 * 
	 * @param pack 碎片内容
	 * @param callBack 回调，返回 {code, data:[碎片]}
	 */
	public void uploadPack(PackEntity pack, RequestCallBack<String> callBack) {
		if (Storage.user != null) {
			MapClearUtils.clear(params);
			params.put("user_id", Storage.user.getUser_id());
			params.put("user_sessionid", Storage.user.getSessionId());
			putIfSet("cont_contenttitle", pack.cont_contenttitle);
			putIfSet("cont_contentdate", pack.cont_contentdate);
			putIfSet("cont_address", pack.cont_address);
			putIfSet("cont_publice", pack.cont_publice);
			putIfSet("cont_type", pack.cont_type);
			putIfSet("labeljson", pack.labeljson);
			putIfSet("soundUrl", pack.soundUrl);
			params.put("imgnum", pack.imgnum);
			putIfSet("cont_cover_url", pack.cont_cover_url);
			putIfSet("cont_sound_url", pack.cont_sound_url);
			List<?> images = pack.cont_images_url;
			for (int i = 0; images != null && i < images.size(); i++) {
				params.put("cont_images_url" + i, images.get(i));
			}
			wrapper.setCallBack(callBack);
			wrapper.send("http://www.server.example/app/api/uploadcontent.php?format=json", params);
		}
	}

	/**
	 * Fields the flow has not filled (cont_type, a missing sound file) are left out instead of
	 * being sent as the text "null".
	 */
	private void putIfSet(String key, Object value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
