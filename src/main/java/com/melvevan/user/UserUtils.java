/*
 * Handles sign-in for the app. Phone or account login and third-party login both post to the
 * server and hand the response to getInfo. On success getInfo fetches the full profile, stores it
 * in Storage.user and through UserEntityService, calls HXLand.land, opens the next screen and
 * reports the outcome through UserInterface.send. resumeAutoLogin replays a saved login in the
 * background only to refresh the session id. autoForOOM reloads the saved user into memory without
 * any request. The two service objects are static and shared by every call.
 */
package com.melvevan.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.JinTianApplication;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.ThreadUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.main.Storage;
import com.melvevan.message.information.HXLand;
import com.melvevan.user.service.UserService;
import com.melvevan.user.third.ThirdService;

/**
 * 登陆相关操作
 */
public class UserUtils {
	/**
	 * Created from the context of whichever call first needs it, then reused by login, getInfo and
	 * resumeAutoLogin.
	 */
	private static UserService userService;
	/**
	 * Created lazily in the same way and reused by tAutoLogin and resumeAutoLogin.
	 */
	private static ThirdService thirdService;
	/**
	 * Passed to HXLand.land together with each user's own huanxin id after the profile loads, so
	 * every user gets this same value.
	 */
	public static final String HX_PWD = "<HX_PASSWORD>";

	/**
	 * 登陆
	 * 
	 * @param context
	 *            上下文对象
	 * @param telphone
	 *            电话
	 * @param userAccount
	 *            账号
	 * @param pwd
	 *            密码
	 * @param loginaction
	 *            登陆的手机系统
	 */
	public static void login(final Context context, String telphone,
			String userAccount, String pwd, String loginaction, final UserInterface userInfo) {
		if (userService == null) {
			userService = new UserService(context);
		}
		// Off the main looper, prepare runs before the request is issued and loop runs after it,
		// so the pair must stay on both sides of userService.login. On the main thread neither is
		// called.
		if (!ThreadUtils.isMainLooper()) {
			ThreadUtils.prepare();
		}
		userService.login(telphone, pwd, userAccount, loginaction,
				new RequestCallBack<String>() {
					/**
					 * 成功返回，交给getInfo解析并获取用户信息
					 * 
					 * @see com.lidroid.xutils.http.callback.RequestCallBack#onSuccess(com.lidroid.xutils.http.ResponseInfo)
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// false marks a regular login, so getInfo requests the profile from the
						// non-third-party endpoint.
						getInfo(responseInfo,context,false,userInfo);
					}

					/**
					 * 
					 * @see com.lidroid.xutils.http.callback.RequestCallBack#onFailure(com.lidroid.xutils.exception.HttpException,
					 *      java.lang.String)
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.normalToast(context, "抱歉，请求失败");
						// A network failure ends here with send(false), and getInfo is never
						// reached.
						userInfo.send(false);
					}
				});
		if (!ThreadUtils.isMainLooper()) {
			ThreadUtils.loop();
		}
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void tAutoLogin(final Context context, String ttype,
			String key, final UserInterface userInfo) {
		if (thirdService == null) {
			thirdService = new ThirdService(context);
		}
		// Uses the same prepare, request, loop bracket as login.
		if (!ThreadUtils.isMainLooper()) {
			ThreadUtils.prepare();
		}
		thirdService.tAutologin(ttype, key, new RequestCallBack<String>() {
			/**
			 * 成功返回，交给getInfo解析并获取用户信息
			 * 
			 * @see com.lidroid.xutils.http.callback.RequestCallBack#onSuccess(com.lidroid.xutils.http.ResponseInfo)
			 */
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// true makes getInfo request the third-party profile endpoint.
				getInfo(responseInfo,context,true,userInfo);
			}

			/**
			 * 
			 * @see com.lidroid.xutils.http.callback.RequestCallBack#onFailure(com.lidroid.xutils.exception.HttpException,
			 *      java.lang.String)
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.normalToast(context, "抱歉，请求失败");
				userInfo.send(false);
			}
		});
		if (!ThreadUtils.isMainLooper()) {
			ThreadUtils.loop();
		}
	}

	/**
	 * 登陆成功后，解析，获取用户信息
	 * 
	 * @param responseInfo
	 * @param context
	 * @param isThird是否是第三方登录
	 */
	public static void getInfo(ResponseInfo<String> responseInfo, final Context context,final boolean isThird,final UserInterface userInfo) {
		// getInfo is public and can be handed a response directly, so it makes sure the shared
		// UserService exists before using it.
		if (userService == null) {
			userService = new UserService(context);
		}
		try {
			JSONObject jObject = JSON.parseObject(responseInfo.result);
			String msg = "";
			boolean isError = true;
			// Only code 200 clears isError and continues asynchronously. Any other code maps to a
			// message and then send(false) runs once below. For example, 403 and 500 both read as
			// server busy, while 400 or any unlisted code reads as wrong account or password.
			switch (jObject.getIntValue("code")) {
			case 200:
				isError = false;
				// The login payload is the first element of the data array. Its session id and
				// user id feed the profile request, and the other three values are carried into
				// the next screen's intent.
				JSONObject json = jObject.getJSONArray("data")
						.getJSONObject(0);
				final String ssid = json.getString("sessionid");
				final String version = json.getString("anzhuobanben");
				final String adImagePathA = json.getString("hasAdImg");
				final String updateUrlA = json.getString("hasAdImgurl");				
				final String userId = json.getString("user_id");
				// On this path the caller's send is invoked by this callback, not by the isError
				// block below, so each attempt still reports exactly once.
				userService.getUserInfo(userId, ssid, isThird,
						new RequestCallBack<String>() {
							/**
							 * 获取用户信息成功
							 * 
							 * @see com.lidroid.xutils.http.callback.RequestCallBack#onSuccess(com.lidroid.xutils.http.ResponseInfo)
							 */
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									// The response is parsed twice, once for the code and once for
									// the data array. A JSONException from either lands in the
									// catch and reports false.
									if (JSON.parseObject(response.result)
											.getIntValue("code") == 200) {
										JSONObject js = (JSONObject) JSON
												.parseObject(response.result)
												.getJSONArray("data").get(0);
										UserEntity user = JSON.parseObject(
												js.toJSONString(),
												UserEntity.class);
										// Both the in-memory user and the saved copy are replaced
										// before HXLand.land and the screen switch, so later reads
										// of Storage.user see the new profile.
										Storage.user = user;
										UserEntityService.saveUser(context, user);
										// 成功获取用户信息后，登陆环信
										HXLand.land(user.getUser_huanxin(),
												HX_PWD);
										Intent intent = null;
										// JinTianApplication.isRegist picks the destination. When
										// it is set, PerfectInformationActivity also receives the
										// session id and user id. Otherwise an intent built from
										// an action string gets only version and the two ad
										// values.
										if (JinTianApplication.isRegist) {
											intent = new Intent(context,
													PerfectInformationActivity.class);
											intent.putExtra("sessionId", ssid);
											intent.putExtra("userId", userId);
											intent.putExtra("version", version);
											intent.putExtra("adImagePath", adImagePathA);
											intent.putExtra("updateUrl", updateUrlA);
										} else {
											intent = new Intent(
													"com.melvevan.main.MainActivity");
											intent.putExtra("version", version);
											intent.putExtra("adImagePath", adImagePathA);
											intent.putExtra("updateUrl", updateUrlA);

									}
									// send(true) comes only after startActivity, so the caller
									// learns of success once the next screen has been requested.
									context.startActivity(intent);
									userInfo.send(true);
									} else {
										ToastUtils.normalToast(context, "抱歉，获取用户信息失败");
										userInfo.send(false);
									}
										
									
								} catch (JSONException e) {
									ToastUtils.normalToast(context, "返回数据异常");
									userInfo.send(false);
								}
							}
	
							/**
							 * 获取用户信息失败
							 * 
							 * @see com.lidroid.xutils.http.callback.RequestCallBack#onFailure(com.lidroid.xutils.exception.HttpException,
							 *      java.lang.String)
							 */
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Storage.user and the saved user are not touched on this failure
								// path.
								userInfo.send(false);
								ToastUtils.normalToast(context, "抱歉，获取用户信息失败");
							}
						});
				break;
			case 400:
				msg = "账号或密码错误！";
				break;
			case 402:
				msg = "必填项缺失,请检查您的输入！";
				break;
			case 403:
				msg = "抱歉，服务器繁忙，请稍后再试！";
				break;
			case 500:
				msg = "抱歉，服务器繁忙，请稍后再试！";
				break;
			default:
				msg = "账号或密码错误！";
				break;
			}
			if (isError) {
				ToastUtils.normalToast(context, msg);
				userInfo.send(false);
			}
		} catch (JSONException e) {
			// Covers a malformed login response. The asynchronous profile callback has its own
			// catch.
			ToastUtils.normalToast(context, "返回数据异常");
			userInfo.send(false);
		}
	}

	/**
	 * 后台刷新
	 * 
	 * @param context
	 */
	public static void resumeAutoLogin(final Context context) {
		//没网就不刷新
		if (!NetWorkUtils.isNetworkAvailable((Activity) context)) {
			return;
		}
		
		// Nothing is refreshed unless a user is already in memory, but the saved copy, not
		// Storage.user, decides which login to replay. The cast above requires context to be an
		// Activity.
		if (Storage.user != null) {
			UserEntity user = UserEntityService.getUser(context);
			// A saved user can be replayed when at least one of telphone, qq, weibo or weixin is
			// non-null and non-empty. Otherwise, or when nothing is saved, the user is sent to the
			// login screen.
			if (user != null
					&& ((user.getTelphone() != null && !TextUtils.equals("",
							user.getTelphone()))
							|| (user.getQq() != null && !TextUtils.equals("",
									user.getQq()))
							|| (user.getWeibo() != null && !TextUtils.equals(
									"", user.getWeibo())) || (user
							.getWeixin() != null && !TextUtils.equals("",
							user.getWeixin())))) {
				// Phone login is replayed only when both phone and password are saved, with
				// loginaction fixed to "tell". A saved phone without a password falls through to
				// the third-party branch.
				if (user.getTelphone() != null && !TextUtils.equals("", user.getTelphone())&&user.getUser_pwd() != null && !TextUtils.equals("", user.getUser_pwd())) {
					if (userService == null) {
						userService = new UserService(context);
					}
					userService.login(user.getTelphone(), user.getUser_pwd()
							, user.getUser_account(), "tell",
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject jObject = JSON
												.parseObject(responseInfo.result);
										// Only the session id is taken from a successful response;
										// it is written onto Storage.user, which is then saved.
										// Other codes, parse errors and network failures are
										// ignored without notice.
										if (jObject.getIntValue("code") == 200) {
											JSONObject json = jObject
													.getJSONArray("data")
													.getJSONObject(0);
											String ssid = json
													.getString("sessionid");
											Storage.user.setSessionId(ssid);
											UserEntityService.saveUser(context,
													Storage.user);
										}
									} catch (JSONException e) {
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});
				} else {
					String ttype = "";
					String key = "";
					// The first non-empty of qq, weixin and weibo wins. For example, empty
					// telphone, null qq and weixin "abc" give ttype "weixin" and key "abc".
					if (!TextUtils.isEmpty(user.getQq())) {
						ttype = "qq";
						key = user.getQq();
					} else if (!TextUtils.isEmpty(user.getWeixin())) {
						ttype = "weixin";
						key = user.getWeixin();
					} else if (!TextUtils.isEmpty(user.getWeibo())) {
						ttype = "weibo";
						key = user.getWeibo();
					}
					// If the outer check passed only through a phone without a password, and no
					// third-party id is saved, both values stay empty and no request is sent.
					if(!TextUtils.equals("", key)&&!TextUtils.equals("", ttype)){
						if (thirdService == null) {
							thirdService = new ThirdService(context);
						}
						thirdService.tAutologin(ttype, key, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject jObject = JSON
											.parseObject(responseInfo.result);
									if (jObject.getIntValue("code") == 200) {
										JSONObject json = jObject
												.getJSONArray("data")
												.getJSONObject(0);
										String ssid = json
												.getString("sessionid");
										// As in the phone branch, only the session id on
										// Storage.user is refreshed.
										Storage.user.setSessionId(ssid);
										UserEntityService.saveUser(context,
												Storage.user);
									}
								} catch (JSONException e) {
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						});
					}
				}
				// This is logged right after the request is dispatched, before any response
				// arrives.
				Log.d("刷新sessionid", "成功");
			}else{
				// Closes the recorded main screen if there is one, then shows login through the
				// show method of a freshly constructed LoginActivity.
				if(Storage.mainActivity!=null){
					Storage.mainActivity.finish();
				}
				LoginActivity ac = new LoginActivity();
				ac.show(context);
			}
		}
	}
	//内存不足自动登录
	public static void autoForOOM(final Context context){
		// Reloads the saved user only when memory holds none, leaving an existing Storage.user
		// untouched. No session refresh happens here.
		if(Storage.user == null){
			Storage.user = UserEntityService.getUser(context);
		}
	}
	
	/**
	 * Result callback for login, tAutoLogin and getInfo. send runs once per attempt, and it
	 * receives true only after the profile is stored and the next screen is started.
	 */
	public interface UserInterface{
		public void send(final boolean success);
	}
}
