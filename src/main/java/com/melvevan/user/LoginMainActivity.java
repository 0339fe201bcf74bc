/*
 * Drives a login screen that either hands off to the account login screen or signs in through a
 * third-party platform via ShareSDK. A platform click calls authorize, and the outcome arrives in
 * onComplete, onError or onCancel. Those callbacks post messages to handlerThird, whose
 * handleMessage shows a toast and, on success, calls tLogin. tLogin picks the type string and may
 * download the avatar, then toRegist registers with the server, fetches the profile and opens the
 * main screen. Progress dialogs are driven by numeric messages on thirdHandler, and thirdFlag
 * blocks a new authorization until the current one ends in failure or cancel.
 */
package com.melvevan.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.message.information.HXLand;
import com.melvevan.user.service.UserService;
import com.melvevan.user.third.ThirdService;

import java.util.HashMap;

/**
 * 登录主界面
 */
public class LoginMainActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * Gate against overlapping authorizations: cleared when a platform is clicked and set back
	 * only on cancel, error or a server failure in toRegist, so clicks in between are ignored.
	 */
	private boolean thirdFlag = true;
	private ThirdService thirdService;
	private UserService userService;
	/**
	 * Type string sent to the server; set in tLogin and read later inside the avatar download
	 * callback, so it must be assigned before toRegist runs.
	 */
	private String ttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any ShareSDK.getPlatform call made in onClick.
		ShareSDK.initSDK(this);// 初始化ShareSDK平台
		setContentView(R.layout.login_layout);

		// Bound to the looper of the thread running onCreate, so results posted from the listener
		// callbacks are handled on that thread.
		handlerThird = new Handler(this);
		getActionBar().hide();
		findViewById(R.id.weixin_linear).setOnClickListener(this);
		findViewById(R.id.xinlang_linear).setOnClickListener(this);
		findViewById(R.id.qq_linear).setOnClickListener(this);
		thirdService = new ThirdService(this);
		userService = new UserService(this);

		findViewById(R.id.home_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity tpl = new LoginActivity();
				tpl.show(LoginMainActivity.this);
				// Closes this screen after showing the account login.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (thirdFlag) {

			switch (v.getId()) {// 参数id对应的是你想添加点击事件的布局id
			case R.id.weixin_linear:
				// Cleared before authorizing so a second tap on any platform is ignored until a
				// callback resets it.
				thirdFlag = false;
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				break;
			case R.id.xinlang_linear:
				thirdFlag = false;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;
			case R.id.qq_linear:
				thirdFlag = false;
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
				break;
			}
		}
	}

	/**
	 * 第三方登录
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// The outcome comes back through this activity's PlatformActionListener methods, not as a
		// return value.
		plat.showUser(null);
	}

	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT)
					.show();
			// onComplete packs {platform name, result map}; only the name is used, to look the
			// platform up again so tLogin can read its PlatformDb for the user id, name and icon.
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			Platform plat = ShareSDK.getPlatform(platform);
			tLogin(plat);
		}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@SuppressWarnings("deprecation")
	public void tLogin(Platform platform) {

		final PlatformDb platDB = platform.getDb();// 获取数平台数据DB

		// If the name matches none of the three platforms, ttype keeps whatever value it already
		// had.
		if (TextUtils.equals(platform.getName(), QQ.NAME)) {
			ttype = "qq";
		} else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
			ttype = "weibo";
		} else if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
			ttype = "weixin";
		}

		final String path = PathUtils.getImagePath(this);

		// Without a local image path the avatar download is skipped and registration goes ahead
		// with a null path.
		if (path == null) {
			toRegist(ttype, platDB.getUserId(), platDB.getUserName(), null);
		} else {
			if (platDB.getUserIcon() != null
					&& !TextUtils.equals("", platDB.getUserIcon())) {
				DownloadUtils.downloadImage(this, platDB.getUserIcon(), path,
						new OnResponseHandlerListener() {

							@Override
							public void onResponseResult(String result,
									RequestStatus status) {

								// A failed download still registers, just without the avatar file.
								if (status == RequestStatus.SUCCESS) {
									toRegist(ttype, platDB.getUserId(),
											platDB.getUserName(), path);
								} else {
									toRegist(ttype, platDB.getUserId(),
											platDB.getUserName(), null);
								}
							}
						});
			} else {
				toRegist(ttype, platDB.getUserId(), platDB.getUserName(), null);
			}

		}
	}

	public void toRegist(String ttype, String userId, String userName,
			String path) {

		// Shows the registering progress dialog before the request starts.
		thirdHandler.sendEmptyMessage(769);
		thirdService.tPartyLogin(ttype, userId, userName, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jObject = JSON.parseObject(response.result);
							// Example: {"code":200,"data":{"user_id":…,"sessionid":…}} continues
							// to the profile fetch; any other code closes the dialog, shows a
							// toast and re-enables the buttons.
							if (jObject.getInteger("code") == 200) {
								JSONObject jdata = jObject.getJSONObject("data");
								String userId = jdata.getString("user_id");
								String sessionId = jdata.getString("sessionid");
								// Changes the existing dialog's text to the logging-in message
								// instead of opening a second dialog.
								thirdHandler.sendEmptyMessage(770);
								userService.getUserInfo(userId, sessionId,
										true, new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> response) {
												if (JSON.parseObject(response.result)
														.getIntValue("code") == 200) {
													// The profile response carries a data array; only
													// its first element becomes the UserEntity.
													JSONObject js = (JSONObject) JSON
															.parseObject(response.result)
															.getJSONArray("data")
															.get(0);
													UserEntity user = JSON
															.parseObject(
																	js.toJSONString(),
																	UserEntity.class);

													// Kept in memory through Storage.user and persisted
													// through UserEntityService before the main screen
													// opens.
													Storage.user = user;
													UserEntityService
															.saveUser(
																	LoginMainActivity.this,
																	user);
													// 登录环信账号
													HXLand.land(
															user.getUser_huanxin(),
															UserUtils.HX_PWD);
													// The main screen is started by action string rather
													// than by class.
													Intent intent = new Intent(
															"com.melvevan.main.MainActivity");
													startActivity(intent);
													dialog.closeProgressDialog();
													// Also closes another login screen held in
													// LoginStorage, if one is set.
													if (LoginStorage.login != null)
														LoginStorage.login
																.finish();
													finish();
												} else {
													thirdHandler.sendEmptyMessage(771);
													ToastUtils.normalToast(LoginMainActivity.this,
															"抱歉，获取用户信息失败");
													thirdFlag = true;
												}
											}

											@Override
											public void onFailure(
													HttpException exception,
													String message) {
												thirdHandler
														.sendEmptyMessage(771);
												ToastUtils
														.normalToast(
																LoginMainActivity.this,
																"抱歉，获取用户信息失败");
												thirdFlag = true;
											}

										});
							} else {
								thirdHandler.sendEmptyMessage(771);
								ToastUtils.normalToast(LoginMainActivity.this,
										"抱歉，注册失败");
								thirdFlag = true;
							}

						} catch (JSONException e) {
							// A malformed body is treated like a failed registration.
							thirdHandler.sendEmptyMessage(771);
							ToastUtils.normalToast(LoginMainActivity.this,
									"抱歉，注册失败");
							thirdFlag = true;
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						thirdHandler.sendEmptyMessage(771);
						ToastUtils.normalToast(LoginMainActivity.this,
								"抱歉，注册失败");
						thirdFlag = true;
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		handlerThird.sendEmptyMessage(-2);

		// Creates a new DialogUtils for this attempt; thirdHandler reuses it and creates one
		// itself only while the field is still null.
		dialog = new DialogUtils(this);
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		// The result map is attached but handleMessage reads only the name.
		msg.obj = new Object[] { platform.getName(), res };
		handlerThird.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Re-enables the platform buttons before the error is reported.
		thirdFlag = true;
		handlerThird.sendEmptyMessage(-3);
		handlerThird.sendEmptyMessage(MSG_AUTH_ERROR);

		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {

		// Re-enables the platform buttons so the user can try again.
		thirdFlag = true;
		handlerThird.sendEmptyMessage(MSG_AUTH_CANCEL);
	}
 

	private DialogUtils dialog;
	private Handler handlerThird;
	/**
	 * Drives the progress dialog: 769 opens it with the registering text, 770 opens it or switches
	 * its text to logging in, 771 closes it. It is bound at construction to the looper of the
	 * thread creating the activity.
	 */
	private Handler thirdHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (dialog == null) {
				dialog = new DialogUtils(LoginMainActivity.this);
			}
			switch (msg.what) {

			case 769:
				dialog.showProgressDialog("正在注册,请稍后...");
				break;

			case 770:

				// A null getDialog() means no dialog exists yet, so one is opened instead of its
				// text being updated.
				if (dialog.getDialog() == null) {
					dialog.showProgressDialog("正在登录，请稍后...");
				} else {
					dialog.getDialog().setMessage("正在登录，请稍后...");
				}

				break;

			case 771:
				dialog.closeProgressDialog();
				break;

			case 772:

				if (dialog.getDialog() == null) {
					dialog.showProgressDialog("正在授权，请稍后...");
				} else {
					dialog.getDialog().setMessage("正在授权，请稍后...");
				}

				break;
			}

			return false;
		}
	});

}
