/*
 * Lets a signed-in user change their password, reading and updating the shared Storage.user.
 * submit first checks that all three fields are filled. It then checks that the MD5 of the typed
 * old password equals the hash stored on Storage.user, and that the two new entries match. Only
 * then does it call UserService.updatePwd. On a server code of 200, the new hash is written back
 * into Storage.user and saved through UserEntityService before the screen closes; any other code
 * is passed to ReturnCodeToast.
 */
package com.melvevan.me.set.safety;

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
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

public class ChangpasswordAcrtivity extends BaseActivity {

	private UserService service;

	@ViewInject(R.id.oldpassword)
	EditText oldPwd;
	@ViewInject(R.id.changpasswpordet)
	EditText newPwd;
	@ViewInject(R.id.confirmpw)
	EditText confirmpw;
	@ViewInject(R.id.general_bar_tittle)
	TextView tittle;
	@ViewInject(R.id.general_bar_more)
	ImageView more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.me_changpassword);
		// Must run after setContentView so the annotated fields bind to views in this layout;
		// tittle and more are used on the next lines.
		ViewUtils.inject(this);
		tittle.setText("修改密码");
		more.setVisibility(View.GONE);
		this.service = new UserService(this);
	}

	@OnClick(R.id.general_bar_back)
	public void back(View view) {
		this.finish();
	}
	@OnClick(R.id.submit)
	public void submit(View view) {
		// Each field is compared only with the empty string, so input made only of spaces passes
		// this check.
		if (!TextUtils.equals("", oldPwd.getText().toString()) && !TextUtils.equals("", newPwd.getText().toString()) && !TextUtils.equals("", confirmpw.getText().toString())) {
			String sold = MD5Utils.getMD5(oldPwd.getText().toString());
			String sPwd = Storage.user.getUser_pwd();
			// The old password is checked locally against the stored hash, so no request is sent
			// when it is wrong.
			if (!TextUtils.equals(sold, sPwd)) {
				ToastUtils.centerToast(this, "旧密码输入错误！");
			}else {
				if (TextUtils.equals(newPwd.getText().toString(), confirmpw.getText().toString())) {
					// The second argument is the stored hash, which equals sold here because the
					// check above passed; the new password goes out already hashed.
					service.updatePwd(Storage.user.getUser_id(), Storage.user.getUser_pwd(), MD5Utils.getMD5(newPwd.getText().toString()), Storage.user.getSessionId(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject object = JSON.parseObject(responseInfo.result);
								if (object.getInteger("code") == 200) {
									// The hash is recomputed from the field's text as it is when
									// the response arrives.
									Storage.user.setUser_pwd(MD5Utils.getMD5(newPwd.getText().toString()));
									UserEntityService.saveUser(Storage.mainActivity, Storage.user);
									finish();
									// The toast uses Storage.mainActivity as its context because
									// this activity has just called finish.
									ToastUtils.centerToast(Storage.mainActivity, "修改密码成功");
								}else {
									ReturnCodeToast.toast(ChangpasswordAcrtivity.this, object.getInteger("code"));
								}
							} catch (JSONException e) {
								ToastUtils.centerToast(ChangpasswordAcrtivity.this, "解析失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.centerToast(ChangpasswordAcrtivity.this, "请求失败");
						}
					});
				}else {
					ToastUtils.centerToast(this, "两次输入的密码不同！");
				}
			}
		}else {
			ToastUtils.centerToast(this, "信息漏填");
		}
	}
}
