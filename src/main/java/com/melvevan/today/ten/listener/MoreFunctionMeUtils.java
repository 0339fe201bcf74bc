/*
 * Builds and shows an item's bottom menu, anchored at the bottom relative to stander. It labels
 * the buttons from publice and wires one MoreFunctionMeListener to all four of them. That
 * listener's close callback dismisses this dialog, so every button, cancel included, closes the
 * menu once its own action has started.
 */
package com.melvevan.today.ten.listener;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.dialog.DialogWithBackground;
import com.melvevan.jintian.R;

/**
 * 底部弹出菜单
 * 
 * 
 */
public class MoreFunctionMeUtils {

	public static void createDialog(Activity context,JSONObject item,View stander,int publice,Handler handler) {
		
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.ten_item_more, null);
		
		Button shareBt = (Button) contentView.findViewById(R.id.ten_btn_share);
		Button deleteBt = (Button) contentView.findViewById(R.id.ten_btn_collection);
		Button publicBt = (Button) contentView.findViewById(R.id.ten_btn_report);
		Button cancelBt = (Button) contentView.findViewById(R.id.ten_btn_cancel);
		
		// The collection button id is reused here as the delete button.
		deleteBt.setText("删除");
		// A value of 1 shows the make-private label, and any other value shows "公开".
		if(publice==1){
			publicBt.setText("转为私密");
		}else{
			publicBt.setText("公开");
		}
		final DialogWithBackground dialogWithBackground = new DialogWithBackground(
				contentView, context, R.style.pop_view_animation);

		
		MoreFunctionMeListener listener = new MoreFunctionMeListener(
				new MoreFunctionMeListener.CloseInterfMe() {
					public void close(boolean b) {
						
						if ( b && dialogWithBackground != null) {
							dialogWithBackground.dismiss();
							
						}
					}
				}, context,publice);

		// setItem writes a static field shared by all listeners, so the item must be set before
		// the menu can be clicked.
		listener.setItem(item);
		listener.setHandler(handler);
		shareBt.setOnClickListener(listener);
		deleteBt.setOnClickListener(listener);
		publicBt.setOnClickListener(listener);
		cancelBt.setOnClickListener(listener);
		dialogWithBackground.showPopuwindow(stander, Gravity.BOTTOM);
	}
}
