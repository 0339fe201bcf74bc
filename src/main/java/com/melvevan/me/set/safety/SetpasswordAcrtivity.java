/*
 * Lets a user with no password set one. submit checks that both fields are non-empty and equal,
 * then sends the MD5 hash through UserService.insertPwd. On code 200 the hash is stored on
 * Storage.user and saved with UserEntityService. The activity then finishes with result 0x202 and
 * an empty Intent, which SafetyMainActivity needs to be non-null before it relabels its password
 * row. Each failed check shows its own toast and sends no request.
 */
package com.melvevan.me.set.safety;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

public class SetpasswordAcrtivity extends BaseActivity {

	private UserService service;

	@ViewInject(R.id.setpasswpordet)
	EditText pwd;
	@ViewInject(R.id.confirmpw)
	EditText confirmpw;
	@ViewInject(R.id.general_bar_tittle)
	TextView tittle;
	@ViewInject(R.id.general_bar_more)
	ImageView more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_password);
		ViewUtils.inject(this);
		tittle.setText("设置密码");
		more.setVisibility(View.GONE);
		this.service = new UserService(this);
	}

	@OnClick(R.id.general_bar_back)
	public void back(View view) {
		this.finish();
	}

	@OnClick(R.id.submit1)
	public void submit(View view) {
		// The checks run in order, so an empty first field reports 新密码不能为空 even when the
		// confirmation is empty too.
		if (!TextUtils.equals("", pwd.getText().toString())) {
			if (!TextUtils.equals("", confirmpw.getText().toString())) {
				if (TextUtils.equals(pwd.getText().toString(), confirmpw.getText().toString())) {
					service.insertPwd(Storage.user.getUser_id(), MD5Utils.getMD5(pwd.getText().toString()), Storage.user.getSessionId(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject object = JSON.parseObject(responseInfo.result);
								if (object.getInteger("code") == 200) {
									Storage.user.setUser_pwd(MD5Utils.getMD5(pwd.getText().toString()));
									UserEntityService.saveUser(SetpasswordAcrtivity.this, Storage.user);
									// SafetyMainActivity branches on its request code, not on this
									// result code, and only needs the Intent to be non-null.
									setResult(0x202,new Intent());
									finish();
									// The toast uses Storage.mainActivity because this activity
									// has just called finish.
									ToastUtils.centerToast(Storage.mainActivity, "设置密码成功");
								} else {
									ToastUtils.centerToast(SetpasswordAcrtivity.this, "设置密码失败");
								}
							} catch (JSONException e) {
								ToastUtils.centerToast(SetpasswordAcrtivity.this, "解析失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.centerToast(SetpasswordAcrtivity.this, "设置密码失败");
						}
					});
				} else {
					ToastUtils.centerToast(this, "两次输入的密码不同！");
				}
			} else {
				ToastUtils.centerToast(this, "确认密码不能为空");
			}
		} else {
			ToastUtils.centerToast(this, "新密码不能为空");
		}
	}
}
