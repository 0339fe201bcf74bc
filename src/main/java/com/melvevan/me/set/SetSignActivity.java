/*
 * Watermark signature setting screen. The checkbox starts from the shared Storage.waterFlag, and
 * each click posts message 1 to the handler. The handler shows or hides the watermark preview to
 * match the box and writes the flag back to Storage. It also saves the flag as the text "true" or
 * "false" under key "waterFlag" in the "user" preferences.
 */
package com.melvevan.me.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.network.SharedPreferencesUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 水印签名主界面
 *
 */
public class SetSignActivity extends BaseActivity{
	@ViewInject(R.id.me_general_bar_title)
	TextView barTitle;
	@ViewInject(R.id.me_general_bar_ok)
	TextView barOk;
	@ViewInject(R.id.set_sign_open_check)
	CheckBox openCheck;
	@ViewInject(R.id.water_mark_relat_img)
	ImageView waterMarkImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sign_main);
		
		ViewUtils.inject(this);
		barTitle.setText("水印签名");
		barOk.setVisibility(View.GONE);
		
		openCheck.setChecked(Storage.waterFlag);
		if(Storage.waterFlag){
			waterMarkImg.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the preview's layout space, so the rest of the screen does not shift
			// when it is toggled.
			waterMarkImg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 返回点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.me_general_bar_back)
	public void back(View v){
		finish();
	}
	
	/**
	 * switch点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.set_sign_open_check)
	public void changeState(View v){
		switch (v.getId()) {
		case R.id.set_sign_open_check:
			// The checkbox has already toggled before this click listener runs, so the handler
			// reads the new state.
			handler.sendEmptyMessage(1);
			break;
		}
	}
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(openCheck.isChecked()){
					waterMarkImg.setVisibility(View.VISIBLE);
				}else{
					waterMarkImg.setVisibility(View.INVISIBLE);
				}
				Storage.waterFlag = openCheck.isChecked();
				// The flag is stored as text through string concatenation; a checked box saves
				// "true".
				SharedPreferencesUtils.normalSave(SetSignActivity.this, "user", "waterFlag", Storage.waterFlag+"");
				break;
			}
			return false;
		}
	});
}
