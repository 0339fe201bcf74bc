package com.melvevan.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.third.ThirdService;

/**
 * 绑定手机：短信验证码验证手机后绑定到当前用户，
 * 返回账号安全页时带回"change"告诉它手机号已改变
 */
public class BindPhoneActivity extends BaseActivity {
	@ViewInject(R.id.bar_tittle)
	private TextView titleTv;
	@ViewInject(R.id.ed_phone_reset)
	private EditText phoneEd;
	@ViewInject(R.id.ed_code_reset)
	private EditText codeEd;
	@ViewInject(R.id.reset_btn)
	private Button bindBt;
	private ThirdService thirdService;
	/** The phone the code was sent to. */
	private String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 与忘记密码同一布局，只是不需要密码
		setContentView(R.layout.reset_layout);
		ViewUtils.inject(this);
		titleTv.setText("绑定手机");
		findViewById(R.id.ed_pwd_reset).setVisibility(View.GONE);
		bindBt.setText("绑定");
		thirdService = new ThirdService(this);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				handler.sendMessage(handler.obtainMessage(0, event, result, data));
			}
		});
	}

	@OnClick(R.id.bar_back_linear)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.bt_code_reset)
	public void getCode(View view) {
		if (TextUtils.isEmpty(phoneEd.getText().toString())) {
			ToastUtils.centerToast(this, "电话不能为空");
			return;
		}
		phString = phoneEd.getText().toString();
		SMSSDK.getVerificationCode("86", phString);
	}

	@OnClick(R.id.reset_btn)
	public void bind(View view) {
		if (TextUtils.isEmpty(codeEd.getText().toString())) {
			ToastUtils.centerToast(this, "验证码不能为空");
		} else {
			SMSSDK.submitVerificationCode("86", phString, codeEd.getText().toString());
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg2 != SMSSDK.RESULT_COMPLETE) {
				ToastUtils.centerToast(BindPhoneActivity.this, "抱歉,验证码异常");
			} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				ToastUtils.centerToast(BindPhoneActivity.this, "验证码已经发送");
			} else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				sendPhone();
			}
			return false;
		}
	});

	/**
	 * 手机号验证通过后交给服务器绑定（tpartybinding.php，ttype为telphone）
	 */
	private void sendPhone() {
		thirdService.tPartyBind("telphone", phString, Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					int code = JSON.parseObject(info.result).getIntValue("code");
					if (code == 200) {
						Storage.user.setTelphone(phString);
						UserEntityService.saveUser(BindPhoneActivity.this, Storage.user);
						ToastUtils.centerToast(BindPhoneActivity.this, "绑定成功");
						setResult(RESULT_OK, new Intent().putExtra("change", true));
						finish();
					} else if (code == 401) {
						ToastUtils.centerToast(BindPhoneActivity.this, "该手机号已被其他账号绑定");
					} else {
						ToastUtils.centerToast(BindPhoneActivity.this, "绑定失败");
					}
				} catch (JSONException e) {
					ToastUtils.normalToast(BindPhoneActivity.this, "返回数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.centerToast(BindPhoneActivity.this, "网络异常，请稍后再试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}
}
