/*
 * Shows an ad splash screen before login, then chooses a login path. The ad image comes from a
 * file path stored in the "share" preferences. One second later, a Timer task checks the network.
 * Offline, it posts to the handler, which shows a toast, opens the login screen and finishes.
 * Online, it reads the stored user. A phone number with a password goes to UserUtils.login with
 * type "tell". Otherwise the first set key among qq, weixin and weibo goes to tAutoLogin. Success
 * finishes this screen; failure shows a toast and opens the login screen. With no usable
 * credentials it opens the login screen directly.
 */
package com.melvevan.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.Constants;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.jintian.R;
import com.melvevan.user.LoginActivity;
import com.melvevan.user.UserUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 *@描述：〈登录广告设置①正常登陆②广告设置〉<br>
 */
public class LoginAdActivity extends BaseActivity {
	/**
	 * Built during activity construction on the main thread, so the toast and screen change run on
	 * the UI thread; the message's what value is ignored, and any message triggers this path.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			ToastUtils.centerToast(LoginAdActivity.this, Constants.DISCONNECT_TIPS);
			LoginActivity tpl=new LoginActivity();
			tpl.show(LoginAdActivity.this);
			finish();
			return false;
		}
	});

	private ImageView adIv;
	private Timer timer;

	@Override
	protected void onDestroy() {
		// Cancelling stops a still-pending task from running after the activity is destroyed; a
		// task that has already started is not interrupted.
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ad);
		adIv= (ImageView) findViewById(R.id.iv_login_ad);
		SharedPreferences sp = getSharedPreferences("share", Context.MODE_PRIVATE);
		// If the key is missing or the file does not exist, the layout's own image stays;
		// decodeFile returns null for an unreadable file, which leaves the view with no bitmap.
		if(sp.getString("AdImagePath", null)!=null)
		{
			File f =new File(sp.getString("AdImagePath", null));
			if(f.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(sp.getString("AdImagePath", null));
				adIv.setImageBitmap(bitmap);
			}
		 
		
		}
		timer=new Timer();
		// Runs once after 1000 ms on the Timer's background thread; only the offline branch goes
		// through the main-thread handler.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(NetWorkUtils.isNetworkAvailable(LoginAdActivity.this))
				{
					UserEntity user=UserEntityService.getUser(LoginAdActivity.this);
					// A user qualifies if at least one of telephone, qq, weibo or weixin is
					// non-null and non-empty; for example, an empty phone number with a qq value
					// passes.
					if(user!=null&&((user.getTelphone()!=null&&!TextUtils.equals("", user.getTelphone()))||(user.getQq()!=null&&!TextUtils.equals("", user.getQq()))||(user.getWeibo()!=null&&!TextUtils.equals("", user.getWeibo())||(user.getWeixin()!=null&&!TextUtils.equals("", user.getWeixin())))))
					{
						// The phone path needs both a phone number and a password; a phone number
						// without a password falls through to the third-party keys.
						if(user.getTelphone()!=null&&!TextUtils.equals("", user.getTelphone())&&user.getUser_pwd()!=null&&!TextUtils.equals("", user.getUser_pwd()))
						{
							UserUtils.login(LoginAdActivity.this, user.getTelphone(), user.getUser_account(), user.getUser_pwd(), "tell", 
									new UserUtils.UserInterface() {
										
										@Override
										public void send(boolean flag) {
											if(flag){
												finish();
											}
											else
											{
												ToastUtils.centerToast(LoginAdActivity.this, "自动登录失败，请手动登录");
												LoginActivity tpl=new LoginActivity();
												tpl.show(LoginAdActivity.this);
												finish();
											}
										}
									});
						}
						else{
							String ttype="",key="";
							// Priority is qq, then weixin, then weibo; with both qq and weibo set,
							// ttype becomes "qq".
							if(!TextUtils.isEmpty(user.getQq()))
							{
								ttype="qq";
								key=user.getQq();
							}
							else if(!TextUtils.isEmpty(user.getWeixin()))
							{
								ttype="weixin";
								key=user.getWeixin();
							}
							else if(!TextUtils.isEmpty(user.getWeibo()))
							{
								ttype="weibo";
								key=user.getWeibo();

							}
							// If no third-party key is set, for example a phone with no password,
							// the login screen opens.
							if(!TextUtils.equals("", key)&&!TextUtils.equals("", ttype))
							{
								UserUtils.tAutoLogin(LoginAdActivity.this, ttype, key, new UserUtils.UserInterface() {
									
									@Override
									public void send(boolean flag) {
										if(flag){
											finish();
										}
										else
										{
											ToastUtils.centerToast(LoginAdActivity.this, "自动登录失败，请手动登录");
											LoginActivity tpl=new LoginActivity();
											tpl.show(LoginAdActivity.this);
											finish();
										}
									}
								});
							}
							else
							{
								LoginActivity tpl=new LoginActivity();
								tpl.show(LoginAdActivity.this);
								finish();
							}
						}
						
					}					
					else
					{
						LoginActivity tpl=new LoginActivity();
						tpl.show(LoginAdActivity.this);
						finish();
					}
					
				}
				else
				{
					// The value 1 has no meaning to the handler; any message shows the offline
					// toast and opens the login screen.
					handler.sendEmptyMessage(1);
					
				}
				
			}
		}, 1000);
		
		
	}

}
