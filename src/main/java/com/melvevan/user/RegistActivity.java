/*
 * Registers an account by phone number with SMS verification through SMSSDK, then logs the user in
 * through UserUtils. getSM asks SMSSDK for a code and starts a 60-second countdown on the button.
 * getRegist submits the typed code, and when SMSSDK reports it verified, send posts the MD5 of the
 * password to UserService.regist. SMSSDK callbacks are forwarded as Message objects (arg1 event,
 * arg2 result, obj data) to handler, which was created on the main thread. flag blocks overlapping
 * registration requests and is set back to true on each failure path.
 */
package com.melvevan.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.JinTianApplication;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.user.service.UserService;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {
	/**
	 * codeBt and codeRegist are injected from the same view id, so both point to one button.
	 */
	@ViewInject(com.melvevan.jintian.R.id.bt_code_regist)
	Button codeBt;
	@ViewInject(com.melvevan.jintian.R.id.tv_login_back)
	private TextView loginBackTv;
	@ViewInject(com.melvevan.jintian.R.id.tv_login_title)
	private TextView titleTv;
	@ViewInject(com.melvevan.jintian.R.id.bt_code_regist)
	private Button codeRegist;
	@ViewInject(com.melvevan.jintian.R.id.ed_phone_regist)
	private EditText phone_ed;
	@ViewInject(com.melvevan.jintian.R.id.ed_pwd_regist)
	private EditText pwd_ed;
	@ViewInject(com.melvevan.jintian.R.id.ed_code_regist)
	private EditText code_regist;
	private DialogUtils dialog;
	/**
	 * Captured when a code is requested; verification and registration both use this number, not
	 * the field's current text.
	 */
	public String phString;
	private UserService userService;
	/**
	 * Cleared when a request starts and restored on every failure, so repeated taps cannot start a
	 * second request.
	 */
	private boolean flag =true;

	/**
	 * Makes the tapped field focusable and gives it focus.
	 */
	@OnClick({ com.melvevan.jintian.R.id.regist_phone, com.melvevan.jintian.R.id.ed_pwd_regist, com.melvevan.jintian.R.id.ed_code_regist, })
	public void initFouce(View view) {
		switch (view.getId()) {
		case com.melvevan.jintian.R.id.regist_phone:
			phone_ed.setFocusable(true);
			phone_ed.setFocusableInTouchMode(true);
			phone_ed.requestFocus();
			break;
		case com.melvevan.jintian.R.id.ed_code_regist:
			code_regist.setFocusable(true);
			code_regist.setFocusableInTouchMode(true);
			code_regist.requestFocus();

			break;
		case com.melvevan.jintian.R.id.ed_pwd_regist:
			pwd_ed.setFocusable(true);
			pwd_ed.setFocusableInTouchMode(true);
			pwd_ed.requestFocus();
			break;
		}
	}

	// 查看用户协议
	@OnClick(com.melvevan.jintian.R.id.lookuserProtocol)
	public void lookUserProtocol(View view) {
		Intent intent = new Intent("com.melvevan.main.UserProtocolActivity");
		startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvevan.jintian.R.layout.regist_layout);
		userService=new UserService(this);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		ViewUtils.inject(this);
		titleTv.setText("注册");
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");
		// afterEvent only repackages the event into a Message; all UI work is done in handler on
		// the main thread.
		EventHandler eh=new EventHandler(){
			
			@Override
			public void afterEvent(int event, int result, Object data) {
			
				Message msg=new Message();
				msg.arg1=event;
				msg.arg2=result;
				msg.obj=data;
				handler.sendMessage(msg);
			}
		};
        // Undone in onDestroy with unregisterAllEventHandler.
        SMSSDK.registerEventHandler(eh); //注册短信回调
	}

	@OnClick({ com.melvevan.jintian.R.id.regist_btn, com.melvevan.jintian.R.id.tv_login_back })
	public void regist(View v) {
		switch (v.getId()) {

		case com.melvevan.jintian.R.id.regist_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(
					phone_ed.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(
					code_regist.getWindowToken(), 0);
			imm.hideSoftInputFromInputMethod(pwd_ed.getWindowToken(), 0);
			// Starts verification only; registration begins later, when handler sees the
			// verification succeed.
			getRegist();
			break;
		case com.melvevan.jintian.R.id.tv_login_back:
			finish();
			break;
		}

	}

	@OnClick(com.melvevan.jintian.R.id.bt_code_regist)
	public void getSM(View view) {
		if (!TextUtils.isEmpty(phone_ed.getText().toString())) {
			// The text equals "立即获取" only when no countdown is running, because ticks append
			// "(n)"; otherwise the remaining seconds are shown.
			if(TextUtils.equals("立即获取",codeBt.getText())){
				timeNum=60;
				final Timer timer=new Timer(true);
				codeTimer=timer;
				// A daemon timer firing at once and then every 1000 ms. From 60 the first tick
				// shows 59, the 59th shows 1, and the 60th resets the text and cancels the timer.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message message=timeHandler.obtainMessage();
						message.obj=timer;
						timeHandler.sendMessage(message);
					}
				}, 0 , 1000);
				SMSSDK.getVerificationCode("86", phone_ed.getText().toString());
				phString = phone_ed.getText().toString();
			}else{
				ToastUtils.centerToast(this, "验证码已发，请 " + timeNum + " 秒后再重新获取");
			}
		} else {
			ToastUtils.centerToast(this, "电话不能为空");
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Any result other than RESULT_COMPLETE treats data as a Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 3：提交验证码成功
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					String uname=phString;
					String upwd=pwd_ed.getText().toString();
					// Registration runs only after the code is verified and the password is
					// non-empty.
					if(null!=upwd&&!TextUtils.equals("", upwd)){
						send(uname,upwd);
					}else{
						ToastUtils.centerToast(RegistActivity.this, "密码不能为空！");
					}
				// 2：获取验证码成功
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}

			} else {
				((Throwable) data).printStackTrace();
				R.getStringRes(RegistActivity.this,
						"smssdk_network_error");

				Toast.makeText(RegistActivity.this, "抱歉,验证码异常",
						Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	
	
	
	public void send(final String telphone,final String pwd) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// When flag is false, the call does nothing.
			if(flag){
				flag =false;
				dialog = new DialogUtils(this);
				dialog.showProgressDialog("正在注册，请稍后...");
				// The server receives only the MD5 hash, and login is given the hash as well.
				String md5 = MD5Utils.getMD5(pwd);
				userService.regist(telphone, md5, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jObject = JSON.parseObject(arg0.result);
							// getIntValue yields 0 when "code" is absent, which falls into the
							// default branch.
							int code = jObject.getIntValue("code");
							switch (code) {
							case 200:

								JSONObject object = jObject.getJSONObject("data");
								JinTianApplication.isRegist = true;
								 // Logs in with the phone, the server's user_account and the
								 // hashed password. On success this screen and LoginStorage.login,
								 // if set, are finished and onDestroy closes the dialog; on
								 // failure flag is reset.
								 UserUtils.login(RegistActivity.this,
										 telphone, object.getString("user_account"),
										 MD5Utils.getMD5(pwd), "tell", new UserUtils.UserInterface() {
											 @Override
											 public void send(boolean flagUtils) {
												 
												 if(flagUtils){
													 finish(); 
													 if(LoginStorage.login!=null){
														 LoginStorage.login.finish();
													 }
													 
												 }else{
													 flag = true; 
													 if (dialog != null) {
														 dialog.closeProgressDialog();
													 }
												 }
											 }
										});
								break;
							// 401 means the number is already registered and 402 that required
							// fields were missing; each resets flag and closes the dialog.
							case 401:
								flag = true;
								Toast.makeText(RegistActivity.this, "手机号已经注册过，请直接登陆！",
										Toast.LENGTH_SHORT).show();
								if (dialog != null) {
									dialog.closeProgressDialog();
								}
								break;
							case 402:
								flag =true;
								Toast.makeText(RegistActivity.this, "数据提交失败（必填项缺失）!",
										Toast.LENGTH_SHORT).show();
								if (dialog != null) {
									dialog.closeProgressDialog();
								}
								break;
							default:
								flag =true;
								Toast.makeText(RegistActivity.this, "注册失败！",
										Toast.LENGTH_SHORT).show();
								if (dialog != null) {
									dialog.closeProgressDialog();
								}
								break;
							}
						} catch (JSONException e) {
							ToastUtils.normalToast(RegistActivity.this, "返回数据异常");
							flag=true;
							if (dialog != null) {
								dialog.closeProgressDialog();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						flag = true;
						if (dialog != null) {
							dialog.closeProgressDialog();
						}
						ToastUtils.normalToast(RegistActivity.this, "注册失败！");
					}
				});
			}
		} else {
			 ToastUtils.normalToast(this, "网络不可用，请检查您的网络连接");
			 flag =true;
		}
	}

	
	
	/**
	 * Seconds left in the countdown, decremented once per tick; codeTimer keeps the timer so
	 * onDestroy can cancel it.
	 */
	private int timeNum=60;
	private Timer codeTimer;
	private Handler timeHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			timeNum--;
			if(timeNum>0){
				codeBt.setText("立即获取("+timeNum+")");
			}else{
				codeBt.setText("立即获取");
				// The tick carries its own timer in obj, the same object as codeTimer.
				Timer tim=(Timer) msg.obj;
				if(tim!=null){
					tim.cancel();
				}
			}
			
			return false;
		}
	});
	/**
	 * 获取注册
	 */
	public void getRegist() {
		if (!TextUtils.isEmpty(code_regist.getText().toString())) {


			// Uses phString from getSM; the outcome comes back through handler as
			// EVENT_SUBMIT_VERIFICATION_CODE.
			SMSSDK.submitVerificationCode("86", phString,
					code_regist.getText().toString());// 验证用户输入的验证码
		} else {
			ToastUtils.centerToast(this, "验证码不能为空");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.closeProgressDialog();
		}
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		// Canceling the timer stops new ticks, and this drops any already queued, so the button is
		// not updated after destruction.
		timeHandler.removeCallbacksAndMessages(null);
		SMSSDK.unregisterAllEventHandler();
	}
}
