/*
 * Runs the forgot-password screen's verification flow to bind a phone instead. onCreate relabels
 * the inherited screen, and the inherited SMS callback ends in this codeChecked, which binds the
 * verified number to the logged-in user.
 */
package com.melvevan.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.third.ThirdService;

/**
 * 绑定手机：短信验证码验证手机后绑定到当前用户，
 * 返回账号安全页时带回"change"告诉它手机号已改变
 */
public class BindPhoneActivity extends ForgetActivity {
	private ThirdService thirdService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate must run first. It sets the layout and finds titleTv and pwdEd,
		// which are null until then, and it sets the title that is overwritten here.
		super.onCreate(savedInstanceState);
		// 与忘记密码同一布局，只是不需要密码
		titleTv.setText("绑定手机");
		// Hiding the password field also turns off the parent's empty-password check, which runs
		// only while the field is visible.
		pwdEd.setVisibility(View.GONE);
		((Button) findViewById(R.id.reset_btn)).setText("绑定");
		thirdService = new ThirdService(this);
	}

	/**
	 * 手机号验证通过后交给服务器绑定（tpartybinding.php，ttype为telphone）
	 */
	@Override
	protected void codeChecked() {
		thirdService.tPartyBind("telphone", phString, Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					int code = JSON.parseObject(info.result).getIntValue("code");
					if (code == 200) {
						// The in-memory user is updated before saving, so the saved copy carries
						// the new number.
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
}
