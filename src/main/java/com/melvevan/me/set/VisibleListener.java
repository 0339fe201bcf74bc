/*
 * Toggles the user's privacy setting on the server. Each click asks for the opposite of the
 * current state: "0" to turn it off, "1" to turn it on. Only when the server answers with code 200
 * does it store the value on the shared user, persist the user, and post the new state to a
 * handler. The handler updates the switch image and shows a toast. Failed requests and unparseable
 * replies only show a toast, and the state and image stay as they were.
 */
package com.melvevan.me.set;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

/**
 * 隐私可见性监听器
 * 
 *
 */
public class VisibleListener implements View.OnClickListener {
	private UserService service;
	/**
	 * 打开隐私
	 */
	public static final String TALK_ON = "1";
	/**
	 * 关闭隐私
	 */
	public static final String TALK_OFF = "0";

	private boolean visible;
	private ImageView btnVisibility;
	/**
	 * Set on each click and read back in the success callback to decide what to store.
	 */
	private String value;
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The state is set only here, after a confirmed server update, so the local state
			// follows what the server accepted.
			visible = msg.arg1 == 1;
			
			if(visible){
				ToastUtils.centerToast(Storage.mainActivity, "已打开隐私");
				btnVisibility.setImageResource(R.drawable.record_switch_on);
			}else{
				ToastUtils.centerToast(Storage.mainActivity, "已关闭隐私");
				btnVisibility.setImageResource(R.drawable.record_switch_off);
			}
			
			return false;
		}
	});
	
	

	public VisibleListener(ImageView btnVisibility, boolean visible) {
		this.btnVisibility = btnVisibility;
		this.visible = visible;

		// The service is built with Storage.mainActivity rather than the screen holding the
		// button, so that field must be set before construction.
		service = new UserService(Storage.mainActivity);
	}

	@Override
	public void onClick(View v) {
		if (visible) {
			value = TALK_OFF;
		} else {
			value = TALK_ON;
		}
		service.updateYinSi(Storage.user.getUser_id(), value, Storage.user.getSessionId(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					int code = JSON.parseObject(responseInfo.result).getInteger("code");
					// Any code other than 200 leaves the state, the stored user and the image
					// unchanged, with no toast.
					if(code == 200){
						Storage.user.setYinsi(value);
						UserEntityService.saveUser(Storage.mainActivity, Storage.user);
						// arg1 carries the new state: 1 when "1" was sent, otherwise 0; the
						// handler turns it back into the visible flag.
						handler.obtainMessage(1, TALK_ON.equals(value) ? 1 : 0, 0).sendToTarget();
					}
				}catch(JSONException e){
					ToastUtils.centerToast(Storage.mainActivity, "操作失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.centerToast(Storage.mainActivity, "操作失败");
			}
		});
	}
}
