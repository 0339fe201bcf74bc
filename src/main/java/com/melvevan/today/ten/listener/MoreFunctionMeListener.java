/*
 * Handles the buttons of an item's bottom menu. Delete opens the confirmation dialog, share opens
 * the share dialog, and the third button flips the item between public and private through
 * PublicUtils. The item and the close callback live in static fields, so every instance uses
 * whatever was last set. After any click, including ids that match no case such as cancel, the
 * close callback gets true.
 */
package com.melvevan.today.ten.listener;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.utils.ShareDialogUtils;
import com.melvevan.jintian.R;
import com.melvevan.today.details.utils.PublicUtils;

/**
 * 底部弹出菜单事件监听
 * 
 * 
 */
public class MoreFunctionMeListener implements View.OnClickListener {
	private Activity context;
	private static JSONObject item;
	private static CloseInterfMe closeInterfMe;
	private Handler handler;
	/**
	 * Holds the current flag as "1" or "0" and is rewritten on each toggle, so repeated clicks
	 * alternate between the two values.
	 */
	private String publice;
	public JSONObject getItem() {
		return item;
	}

	public void setItem(JSONObject item) {
		MoreFunctionMeListener.item = item;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	//关闭窗口接口
	public interface CloseInterfMe {
		void close(boolean b);
	}

	public MoreFunctionMeListener(CloseInterfMe closeInterfMe,
			Activity context,int publice) {
		MoreFunctionMeListener.closeInterfMe = closeInterfMe;
		this.context = context;
		this.publice=publice+"";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ten_btn_collection:// 删除
			DeleteDialogeUtils.showReport(item,context);
			break;
		case R.id.ten_btn_share:// 分享
			ShareDialogUtils.showShare(context,item);
			break;
		case R.id.ten_btn_report:// 公开/私密切换

			// The key present on the item picks the type: "cont_publice" sends "content" with
			// "content_id", and otherwise "de_publice" sends "de" with "de_id". For example,
			// publice "1" becomes "0" and "0" is sent. A value other than "1" or "0" sends
			// nothing.
			if(item.getString("cont_publice")!=null){
				if(TextUtils.equals(publice, "1")){
					publice="0";
					PublicUtils.addPublic("content", item.getString("content_id"), publice, handler);
				}else if(TextUtils.equals(publice, "0")){
					publice="1";
					PublicUtils.addPublic("content", item.getString("content_id"), publice, handler);
				}
			}else if(item.getString("de_publice")!=null){
				if(TextUtils.equals(publice, "1")){
					publice="0";
					PublicUtils.addPublic("de", item.getString("de_id"), publice, handler);
				}else if(TextUtils.equals(publice, "0")){
					publice="1";
					PublicUtils.addPublic("de", item.getString("de_id"), publice, handler);
				}
			}
			break;
		}

		// 关闭弹出主界面
		closeInterfMe.close(true);
	}

}
