/*
 * Drives the login screen, shown through the ShareSDK FakeActivity host: password login with a
 * phone number or account name, plus authorization through QQ, WeChat or Sina Weibo. Password
 * login hashes the password with MD5 and passes it to UserUtils.login, which reports success or
 * failure back through a callback. Third-party login asks the platform for the user's profile; the
 * platform listener posts a message to handlerThird, and handleMessage then runs tLogin, which may
 * download the avatar before toRegist calls the third-party login endpoint, fetches the profile,
 * stores it globally and opens the main screen. Two boolean gates, flag and thirdFlag, block
 * repeated submissions until a failure path resets them, and onCreate must run before any click so
 * the views, services and handler exist.
 */
package com.melvevan.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.mob.tools.FakeActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.message.information.HXLand;
import com.melvevan.user.service.UserService;
import com.melvevan.user.third.ThirdService;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the platform icons, its own Handler callback and the ShareSDK
 * listener for every authorization it starts.
 */
public class LoginActivity extends FakeActivity implements OnClickListener,
		Callback, PlatformActionListener {

	/**
	 * Accepts 11-digit mobile numbers: 13 followed by any digit, 15 followed by a digit other than
	 * 4, or 18 followed by 0 or 5 to 9, then eight more digits; for example 13812345678 matches
	 * and 14812345678 does not.
	 */
	private static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

	private EditText phone_edit;
	private EditText pwd_edit;
	private Button loginBtn;
	private TextView forgetTv;
	private TextView registerTv;
	private RelativeLayout loginRl;
	/**
	 * Gate for password login: cleared when a request starts and set again only when UserUtils
	 * reports failure, so taps during a request are ignored.
	 */
	private boolean flag = true;
	/**
	 * Gate for third-party login: cleared when an icon is tapped and restored on a null platform,
	 * a cancel, an error or any failed server step.
	 */
	private boolean thirdFlag = true;
	// 手机或用户名
	private String type;

	private UserService userService;

	/**
	 * Binds the views, and must run after setContentView because findViewById looks them up in
	 * that layout. The login layout's click goes to onClick, where no case matches it, so it does
	 * nothing there.
	 */
	public void init() {
		phone_edit = (EditText) activity.findViewById(R.id.et_username);
		pwd_edit = (EditText) activity.findViewById(R.id.et_pass);
		loginBtn = (Button) activity.findViewById(R.id.btn_login);
		forgetTv = (TextView) activity.findViewById(R.id.tv_forget_pass);
		registerTv = (TextView) activity.findViewById(R.id.tv_register);
		qqLogin = (ImageView) activity.findViewById(R.id.iv_login_qq);
		qqLogin.setOnClickListener(this);
		weixinLogin = (ImageView) activity.findViewById(R.id.iv_login_weixin);
		weixinLogin.setOnClickListener(this);
		sinaLogin = (ImageView) activity.findViewById(R.id.iv_login_sina);
		sinaLogin.setOnClickListener(this);
		loginRl = (RelativeLayout) activity.findViewById(R.id.rl_login);
		loginRl.setOnClickListener(this);
	}

	/**
	 * Makes each edit box focusable in touch mode and focuses it when it is tapped, so a tap puts
	 * the cursor there.
	 */
	public void setFouce() {
		// 设置焦点
		OnClickListener fouceListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.input_phone:
					phone_edit.setFocusable(true);
					phone_edit.setFocusableInTouchMode(true);
					phone_edit.requestFocus();
					break;
				case R.id.input_pwd:
					pwd_edit.setFocusable(true);
					pwd_edit.setFocusableInTouchMode(true);
					pwd_edit.requestFocus();
					break;
				}
			}
		};
		phone_edit.setOnClickListener(fouceListener);
		pwd_edit.setOnClickListener(fouceListener);
	}

	private ImageView qqLogin;
	private ImageView weixinLogin;
	private ImageView sinaLogin;
	private ThirdService thirdService;
	/**
	 * Created in onCreate, so messages posted from the platform callbacks are handled on the
	 * thread that ran onCreate.
	 */
	private Handler handlerThird;

	/**
	 * Message codes that onCancel, onError and onComplete post to handlerThird.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Created in onComplete; the success path of toRegist closes its progress dialog, so it must
	 * be set before that point.
	 */
	private DialogUtils dialog;

	@Override
	public void onCreate() {
		// The handler must exist before any authorization can call back into this object.
		handlerThird = new Handler(this);
		// 设置登录界面布局
		activity.setContentView(R.layout.login_main);
		LoginStorage.login = this;
		// 保存登录页面，供第三方登录成功后关闭
		init();
		setFouce();
		initLogin();
		// Sets the same listener on the three icons that init already wired; a later
		// setOnClickListener replaces the earlier one.
		activity.findViewById(R.id.iv_login_weixin).setOnClickListener(this);
		activity.findViewById(R.id.iv_login_sina).setOnClickListener(this);
		activity.findViewById(R.id.iv_login_qq).setOnClickListener(this);
		thirdService = new ThirdService(activity);
		userService = new UserService(activity);
	}

	@Override
	public void onClick(View v) {
		// While thirdFlag is false an authorization is pending, so taps on any icon are ignored;
		// the flag is cleared before authorize so a second tap cannot start another.
		if (thirdFlag) {
			switch (v.getId()) {
			case R.id.iv_login_qq:
				thirdFlag = false;
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
				break;
			case R.id.iv_login_weixin:
				thirdFlag = false;
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				break;
			case R.id.iv_login_sina:
				thirdFlag = false;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the login button and the two text links; the button hides the keyboard and then
	 * checks that neither field is empty before calling getLogin.
	 */
	public void initLogin() {
		OnClickListener loginListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_login:
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone_edit.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(pwd_edit.getWindowToken(), 0);

					String uphone = phone_edit.getText().toString();
					String upwd = pwd_edit.getText().toString();

					if (TextUtils.equals("", uphone)) {
						ToastUtils.normalToast(activity, "账号未填！");
					} else if (TextUtils.equals("", upwd)) {
						ToastUtils.normalToast(activity, "密码未填！");
					} else {
						getLogin(uphone, upwd);
					}
					break;
				case R.id.tv_forget_pass:
					Intent intent = new Intent(activity, ForgetActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_register:
					Intent intents = new Intent(activity, RegistActivity.class);
					startActivity(intents);
					break;
				default:
					break;
				}
			}
		};
		loginBtn.setOnClickListener(loginListener);
		forgetTv.setOnClickListener(loginListener);
		registerTv.setOnClickListener(loginListener);
	}

	/**
	 * Sends nothing when the network is down or a request is already in flight (flag false); only
	 * the no-network case shows a toast.
	 */
	public void getLogin(String uphone, String pwd) {
		if (NetWorkUtils.isNetworkAvailable(activity)) {
			if (flag) {
				flag = false;
				String phone = null;
				String acount = null;
				// Input classification, traced: 13812345678 matches the pattern and goes as phone
				// with type tell; jt001 starts with jt and goes as acount with type account; any
				// other text, such as abc, is still sent as phone with type tell. Exactly one of
				// phone and acount is non-null.
				if (Pattern.matches(REGEX_MOBILE, uphone)) {
					phone = uphone;
					type = "tell";
				} else if (uphone.contains("jt") && uphone.indexOf("jt") == 0) {
					acount = uphone;
					type = "account";
				} else {
					phone = uphone;
					type = "tell";
				}
				UserUtils.login(activity, phone, acount, MD5Utils.getMD5(pwd),
						type, new UserUtils.UserInterface() {

							@Override
							public void send(boolean flagUtils) {
								// On success the screen closes; on failure both gates reopen so
								// the user can retry either way.
								if (flagUtils) {
									finish();
								} else {
									flag = true;
									thirdFlag = true;
								}
							}
						});
			}
		} else {
			ToastUtils.normalToast(activity, "网络不可用，请检查您的网络连接");
		}
	}

	/**
	 * Asks the platform for the user profile with SSO enabled; results arrive through onComplete,
	 * onError or onCancel. A null platform reopens the gate at once, since no callback would
	 * follow.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			thirdFlag = true;
		} else {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}

	}

	/**
	 * Server-side name of the platform being logged in with; it keeps its last value if the
	 * platform name matches none of the three.
	 */
	private String ttype;

	/**
	 * Runs from handleMessage after authorization succeeds and reads the user id, name and icon
	 * URL from the platform's stored data.
	 */
	public void tLogin(Platform platform) {
		final PlatformDb platDB = platform.getDb();
		if (TextUtils.equals(platform.getName(), QQ.NAME)) {
			ttype = "qq";
		} else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
			ttype = "weibo";
		} else if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
			ttype = "weixin";
		}
		final String path = PathUtils.getImagePath(activity, null);
		// With no image path the avatar is skipped; otherwise a non-empty icon URL is downloaded
		// to that path, and the path is passed on only if the download succeeded. Every branch
		// ends in one toRegist call.
		if (path == null) {
			toRegist(ttype, platDB.getUserId(), platDB.getUserName(), null);
		} else {
			if (platDB.getUserIcon() != null
					&& !TextUtils.equals("", platDB.getUserIcon())) {
				DownloadUtils.downloadImage(activity, platDB.getUserIcon(),
						path, new OnResponseHandlerListener() {

							@Override
							public void onResponseResult(String result,
									RequestStatus status) {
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

	/**
	 * Chains two requests: the third-party login, whose data supplies the server user id, session
	 * id, version and ad fields, and then the profile fetch with that id and session. Any failed
	 * step reopens thirdFlag and shows a toast.
	 */
	public void toRegist(String ttype, String userId, String userName,
			String path) {
		thirdService.tPartyLogin(ttype, userId, userName, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jObject = JSON
									.parseObject(responseInfo.result);
							if (jObject.getInteger("code") == 200) {
								final JSONObject jdata = jObject
										.getJSONObject("data");
								// Shadows the userId parameter, so the id returned by the server,
								// not the platform id, is used for the profile request.
								String userId = jdata.getString("user_id");
								final String sessionId = jdata
										.getString("sessionid");
								final String version = jdata
										.getString("anzhuobanben");
								final String adImagePath = jdata
										.getString("hasAdImg");
								final String updateUrl = jdata
										.getString("hasAdImgurl");
								// 获取个人信息
								userService.getUserInfo(userId, sessionId,
										true, new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> infoResponse) {
												if (JSON
														.parseObject(
																infoResponse.result)
														.getIntValue("code") == 200) {
													// Only the first element of the data array is used
													// as the user profile.
													JSONObject js = (JSONObject) JSON
															.parseObject(
																	infoResponse.result)
															.getJSONArray(
																	"data")
															.get(0);

													UserEntity user = JSON
															.parseObject(
																	js.toJSONString(),
																	UserEntity.class);
													// 将我信息加入全局
													Storage.user = user;

													// 保存用户信息
													UserEntityService.saveUser(
															activity, user);

													// 登环信
													HXLand.land(
															user.getUser_huanxin(),
															UserUtils.HX_PWD);
													// 跳转主页
													Intent intent = new Intent(
															"com.melvevan.main.MainActivity");
													intent.putExtra("version",
															version);
													intent.putExtra(
															"adImagePath",
															adImagePath);
													intent.putExtra(
															"updateUrl",
															updateUrl);
													// The main screen is started before this page and
													// the stored login page are finished.
													activity.startActivity(intent);
													dialog.closeProgressDialog();
													if (LoginStorage.login != null) {
														LoginStorage.login
																.finish();
													}
													finish();
												} else {
													thirdFlag = true;
													ToastUtils
															.normalToast(activity,
																	"抱歉，获取用户信息失败");
												}
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												thirdFlag = true;
												ToastUtils
														.normalToast(activity,
																"抱歉，获取用户信息失败");
											}
										});

							} else {
								thirdFlag = true;
								ToastUtils.normalToast(activity, "抱歉，注册失败");
							}
						} catch (JSONException e) {
							thirdFlag = true;
							ToastUtils.normalToast(activity, "抱歉，注册失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						thirdFlag = true;
						ToastUtils.normalToast(activity, "抱歉，注册失败");
					}
				});

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action leads to login; the message carries the platform name so
		// handleMessage can look the platform up again.
		if (action == Platform.ACTION_USER_INFOR) {
			dialog = new DialogUtils(activity);
			// 登录
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handlerThird.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The gate reopens for any failed action, but only a user-info failure shows a toast.
		thirdFlag = true;
		if (action == Platform.ACTION_USER_INFOR) {
			handlerThird.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		thirdFlag = true;
		if (action == Platform.ACTION_USER_INFOR) {
			handlerThird.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			Toast.makeText(activity, "授权操作已取消", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(activity, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(activity, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			Platform plat = ShareSDK.getPlatform(platform);
			tLogin(plat);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	/**
	 * ShareSDK is initialized before the page is shown, since onClick looks platforms up through
	 * it.
	 */
	public void show(Context context) {
		initSDK(context);
		super.show(context, null);
	}

	/** 初始化ShareSDK */
	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}
}
