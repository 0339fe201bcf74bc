/*
 * Verifies a phone by SMS code and then acts on it. getCode remembers the number and asks for a
 * code, reset submits the typed code, and SMS results come back through a Handler that calls
 * codeChecked once a submitted code is accepted. Here codeChecked resets the password.
 * BindPhoneActivity overrides it and hides the password field, so reset checks the password only
 * while that field is visible.
 */
package com.melvevan.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.jintian.R;
import com.melvevan.user.service.UserService;

/**
 * 忘记密码：短信验证码验证手机后设置新密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	protected TextView titleTv;
	private EditText phoneEd;
	private EditText codeEd;
	protected EditText pwdEd;
	private UserService userService;
	/** The phone the code was sent to. */
	protected String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_layout);
		// found by id, not injected, so that BindPhoneActivity's screen gets them too
		titleTv = (TextView) findViewById(R.id.bar_tittle);
		phoneEd = (EditText) findViewById(R.id.ed_phone_reset);
		codeEd = (EditText) findViewById(R.id.ed_code_reset);
		pwdEd = (EditText) findViewById(R.id.ed_pwd_reset);
		// Only these three views get the listener, so the else branch in onClick is always the
		// reset button.
		for (int id : new int[] { R.id.bar_back_linear, R.id.bt_code_reset, R.id.reset_btn }) {
			findViewById(id).setOnClickListener(this);
		}
		titleTv.setText("忘记密码");
		userService = new UserService(this);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// Events are forwarded to the Handler, which was created with the activity on the main
		// thread. Handling therefore runs on that thread, whatever thread the SDK calls from, with
		// the event in arg1 and the result in arg2.
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				handler.sendMessage(handler.obtainMessage(0, event, result, data));
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bar_back_linear) {
			finish();
		} else if (view.getId() == R.id.bt_code_reset) {
			getCode();
		} else {
			reset();
		}
	}

	private void getCode() {
		if (TextUtils.isEmpty(phoneEd.getText().toString())) {
			ToastUtils.centerToast(this, "电话不能为空");
			return;
		}
		// phString is set only here. The submitted code and the later server calls therefore use
		// the number a code was sent to, even if the field is edited afterwards.
		phString = phoneEd.getText().toString();
		SMSSDK.getVerificationCode("86", phString);
	}

	private void reset() {
		if (TextUtils.isEmpty(codeEd.getText().toString())) {
			ToastUtils.centerToast(this, "验证码不能为空");
		} else if (pwdEd.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pwdEd.getText().toString())) {
			ToastUtils.centerToast(this, "密码不能为空！");
		} else {
			SMSSDK.submitVerificationCode("86", phString, codeEd.getText().toString());
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A failed result gives the same toast for both events; only a completed submit leads
			// to codeChecked.
			if (msg.arg2 != SMSSDK.RESULT_COMPLETE) {
				ToastUtils.centerToast(ForgetActivity.this, "抱歉,验证码异常");
			} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				ToastUtils.centerToast(ForgetActivity.this, "验证码已经发送");
			} else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				codeChecked();
			}
			return false;
		}
	});

	/** The phone is verified: sets the new password. */
	protected void codeChecked() {
		// The new password is sent as its MD5 hash, and any code other than 200 is reported as an
		// unregistered number.
		userService.forgetPwd(phString, MD5Utils.getMD5(pwdEd.getText().toString()), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					if (JSON.parseObject(info.result).getIntValue("code") == 200) {
						ToastUtils.centerToast(ForgetActivity.this, "密码已重置，请登录");
						finish();
					} else {
						ToastUtils.centerToast(ForgetActivity.this, "该手机号未注册！");
					}
				} catch (JSONException e) {
					ToastUtils.normalToast(ForgetActivity.this, "返回数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.centerToast(ForgetActivity.this, "网络异常，请稍后再试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMS event handler, so results that arrive after the screen closes no
		// longer reach this one.
		SMSSDK.unregisterAllEventHandler();
	}
}
