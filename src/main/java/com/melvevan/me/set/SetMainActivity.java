/*
 * Settings home screen with one click handler for all its rows. Each row id either maps to an
 * implicit Intent built from an action string, which is started at the end, or to work done in
 * place. Privacy needs a bound phone number, and cache clearing deletes two caches and then posts
 * a toast through the handler. Quit saves an empty user, clears the caches, resets the shared
 * Storage session and first-visit flags, and finishes both this screen and the stored main
 * activity.
 */
package com.melvevan.me.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.DataCleanManager;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.LoginActivity;

/**
 * 设置首页
 *
 */
public class SetMainActivity extends BaseActivity {
	@ViewInject(R.id.me_general_bar_ok)
	TextView ok;
	@ViewInject(R.id.me_set_cache_num)
	TextView cache;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_set_main);
		
		ViewUtils.inject(this);
		
		// The shared bar's confirm button has no role on this screen, so it is hidden.
		ok.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.me_general_bar_back)
	public void back(View v){
		finish();
	}
	
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@OnClick({R.id.me_set_data_relat, R.id.me_set_add_relat, R.id.me_set_safety_relat,
		R.id.me_set_secret_relat, R.id.me_set_sign_relat,R.id.me_set_cache_relat,
		R.id.me_set_about_relat, R.id.me_set_help_relat, R.id.me_set_quit})
	public void open(View v){
		// The intent stays null for rows handled in place (cache, quit) and when the phone check
		// fails, so nothing is started for them.
		Intent intent = null;
		switch (v.getId()) {
		//个人资料管理
		case R.id.me_set_data_relat:
			intent = new Intent("com.melvevan.me.set.MeDataMainActivity");
			break;
		//收货地址管理
		case R.id.me_set_add_relat:
			intent = new Intent("com.melvevan.me.contact.ContactActivity");
			break;
		//账号与安全
		case R.id.me_set_safety_relat:
			intent = new Intent("com.melvevan.me.set.safety.SafetyMainActivity");
			break;
		//隐私
		case R.id.me_set_secret_relat:
			// Both a null and an empty phone number block the privacy screen and only show a
			// toast.
			if(Storage.user.getTelphone() == null || TextUtils.equals("", Storage.user.getTelphone())){
				ToastUtils.centerToast(this, "请先绑定手机号");
			}else{
				intent = new Intent("com.melvevan.me.set.PrivacyAcrtivity");
			}
			break;
		//水印签名
		case R.id.me_set_sign_relat:
			intent = new Intent("com.melvevan.me.set.SetSignActivity");
			break;
		//清除缓存
		case R.id.me_set_cache_relat:
			try {
				DataCleanManager.cleanCache(this);
				CacheDataUtils.deleteAllCache();
				// The toast is sent only when cleaning finished without an exception.
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.centerToast(this, "清除缓存失败");
			}
			break;
		//关于
		case R.id.me_set_about_relat:
			intent = new Intent("com.melvevan.main.AboutActivity");
			break;
		//帮助与反馈
		case R.id.me_set_help_relat:
			intent = new Intent("com.melvevan.main.HelpActivity");
			break;
		//退出
		case R.id.me_set_quit:
			// The login screen is shown first, and exceptions from saving and cleaning are
			// swallowed so that the Storage reset below always runs.
			LoginActivity activity = new LoginActivity();
			activity.show(this);
			try {
				UserEntityService.saveUser(this, new UserEntity());
				DataCleanManager.cleanCache(this);
				CacheDataUtils.deleteAllCache();
			} catch (Exception e) {
			}
			Storage.user=null;
			// Storage.mainActivity must be non-null here, because finish() is called on it before
			// the field is cleared.
			Storage.mainActivity.finish();
			Storage.mainActivity=null;
			// Each first-visit flag is set back to true for the next session.
			Storage.firstHome = true;
			Storage.firstFriends=true;
			Storage.firstMe=true;
			Storage.firstTen=true;
			Storage.firstAll=true;
			Storage.firstCollection=true;
			finish();
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
	
	/**
	 * The handler is created on the main thread during construction, so it runs there. Message 1
	 * shows the cache-cleared toast and any other message is ignored; returning false still lets
	 * Handler.handleMessage run.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			//缓存已清除
			case 1:
				ToastUtils.centerToast(SetMainActivity.this, "缓存已清除");
				break;
			default:
				break;
			}
			return false;
		}
	});
}
