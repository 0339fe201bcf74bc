/*
 * Builds and sends the decade upload through the params map and request wrapper that BaseService
 * provides. The text fields go as plain values and the three image paths go as File parts. The
 * reply is delivered to the caller's callback.
 */
package com.melvevan.record.ten.servie;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.main.Storage;
import com.melvevan.record.ten.TenPublish;

import java.io.File;

public class TenRecordService extends BaseService {

	Context context;
	public TenRecordService(Context context) {
		super(context);
		this.context=context;
	}
	/**
	 * 人生10年
	 * @param decade
	 * @param callBack
	 */
    public void getTenMessage(TenPublish decade,RequestCallBack<String> callBack){
    	// Logs the three image paths before they are turned into files.
    	System.out.println("decade.de_img_url---"+decade.de_img_url);
    	System.out.println("decade.de_fst_img_url---"+decade.de_fst_img_url);
    	System.out.println("decade.de_imgqrcode_url---"+decade.de_imgqrcode_url);
    	// With no signed-in user nothing is sent and the callback is never called.
    	if (Storage.user!=null) {
            // params is a shared field reused across requests, so it is cleared first to keep
            // earlier values out of this upload.
            MapClearUtils.clear(params);
            params.put("user_id",Storage.user.getUser_id());
            params.put("user_sessionid",Storage.user.getSessionId());
            params.put("de_fst_time", decade.de_fst_time);
            
            params.put("de_img_url", new File(decade.de_img_url));
            params.put("de_fst_img_url",new File(decade.de_fst_img_url));
            params.put("de_imgqrcode_url", new File(decade.de_imgqrcode_url));
            
            params.put("de_address", decade.de_address);
            params.put("de_content", decade.de_content);
            params.put("de_publice", decade.de_publice);
            wrapper.setCallBack(callBack);
            wrapper.send("http://www.app-service.example/app/api/uploadde.php?format=json",params);
        }
    }
}
