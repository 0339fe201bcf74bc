package com.melvevan.user;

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
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.jintian.R;
import com.melvevan.user.service.UserService;

/**
 * 忘记密码：短信验证码验证手机后设置新密码
 */
public class ForgetActivity extends BaseActivity {
	@ViewInject(R.id.bar_tittle)
	private TextView titleTv;
	@ViewInject(R.id.ed_phone_reset)
	private EditText phoneEd;
	@ViewInject(R.id.ed_code_reset)
	private EditText codeEd;
	@ViewInject(R.id.bt_code_reset)
	private Button codeBt;
	@ViewInject(R.id.ed_pwd_reset)
	private EditText pwdEd;
	private UserService userService;
	/** The phone the code was sent to. */
	private String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_layout);
		ViewUtils.inject(this);
		titleTv.setText("忘记密码");
		userService = new UserService(this);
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
	public void reset(View view) {
		if (TextUtils.isEmpty(codeEd.getText().toString())) {
			ToastUtils.centerToast(this, "验证码不能为空");
		} else if (TextUtils.isEmpty(pwdEd.getText().toString())) {
			ToastUtils.centerToast(this, "密码不能为空！");
		} else {
			SMSSDK.submitVerificationCode("86", phString, codeEd.getText().toString());
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg2 != -1) {
				ToastUtils.centerToast(ForgetActivity.this, "抱歉,验证码异常");
			} else if (msg.arg1 == 2) {
				ToastUtils.centerToast(ForgetActivity.this, "验证码已经发送");
			} else if (msg.arg1 == 3) {
				sendNewPwd();
			}
			return false;
		}
	});

	private void sendNewPwd() {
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
		SMSSDK.unregisterAllEventHandler();
	}
}
