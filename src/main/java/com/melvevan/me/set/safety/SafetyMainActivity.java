/*
 * Drives the account-security screen. It has a row that opens the set-password or change-password
 * screen, and four bind buttons for phone, Weibo, WeChat and QQ. Four boolean flags, seeded from
 * Storage.user, decide each button's label and background through setContent. Tapping an unbound
 * social button starts a ShareSDK authorization, whose listener calls bind to send the platform
 * user id to ThirdService.tPartyBind. Tapping a bound one asks for confirmation and calls
 * removeBind with an empty key. Outcomes are posted through sendClose to the handle Handler, which
 * refreshes the buttons, closes the progress dialog and shows a toast.
 */
package com.melvevan.me.set.safety;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.third.ThirdService;

import java.util.HashMap;

public class SafetyMainActivity extends BaseActivity {

	@ViewInject(R.id.me_set_relayout)
	private RelativeLayout relay;
	@ViewInject(R.id.me_safety_regin)
	TextView state;
	@ViewInject(R.id.general_bar_tittle)
	TextView tittle;
	@ViewInject(R.id.shoujiBinding)
	Button shouji;
	@ViewInject(R.id.qqBinding)
	Button qq;
	@ViewInject(R.id.weiboBinding)
	Button weibo;
	@ViewInject(R.id.weixingBinding)
	Button weixing;
	@ViewInject(R.id.general_bar_more)
	ImageView more;

	/**
	 * These values double as Handler message codes: 0x102 is 258, which onActivityResult posts
	 * after the set-password screen returns.
	 */
	public static final int REQUEST_CODE_PWD = 0x102;
	public static final int REQUEST_CODE_SJ = 0x110;

	/**
	 * Bind flags: each is true when the matching Storage.user field is non-empty or after a
	 * successful bind. They drive setContent and choose between authorize and unbind in open.
	 */
	private boolean sjflag = false;
	private boolean wxflag = false;
	private boolean wbflag = false;
	private boolean qqflag = false;
	private DialogUtils dialog;
	private ThirdService thirdService;

	@OnClick(R.id.general_bar_back)
	public void back(View view) {
		this.finish();
	}

	/**
	 * Flags are only raised here; removeBind and message 273 are where they go back to false.
	 */
	public void initFlags() {
		if (!TextUtils.isEmpty(Storage.user.getTelphone())) {
			sjflag = true;
		}
		if (!TextUtils.isEmpty(Storage.user.getWeibo())) {
			wbflag = true;
		}
		if (!TextUtils.isEmpty(Storage.user.getWeixin())) {
			wxflag = true;
		}
		if (!TextUtils.isEmpty(Storage.user.getQq())) {
			qqflag = true;
		}
		initText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.me_set_safety);
		ViewUtils.inject(this);
		tittle.setText("账号安全");
		more.setVisibility(View.GONE);
		dialog = new DialogUtils(this);
		thirdService = new ThirdService(this);
		initFlags();
		// A null or empty stored password means none is set, so the row reads 设置; the click
		// listener below branches on this label text.
		if (Storage.user.getUser_pwd() == null || TextUtils.equals("", Storage.user.getUser_pwd())) {
			// 设置
			state.setText("设置");
		} else {
			// 修改
			state.setText("修改");
		}
		relay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the set-password screen is started for a result, so the label can switch to
				// 修改 once a password exists; the change screen is started without one.
				if (state.getText().equals("设置")) {
					// 密码
					Intent in = new Intent("com.melvevan.me.set.safety.SetpasswordAcrtivity");
					startActivityForResult(in, REQUEST_CODE_PWD);
				} else if (state.getText().equals("修改")) {
					Intent in = new Intent("com.melvevan.me.set.safety.ChangpasswordAcrtivity");
					startActivity(in);
					
				}
			}
		});
	}

	@OnClick({ R.id.shoujiBinding, R.id.weiboBinding, R.id.weixingBinding, R.id.qqBinding })
	public void open(View v) {
		switch (v.getId()) {
		case R.id.shoujiBinding:
			// The phone is not bound through ShareSDK; BindPhoneActivity reports back through
			// onActivityResult with a change extra.
			Intent intent = new Intent("com.melvevan.user.BindPhoneActivity");
			startActivityForResult(intent, REQUEST_CODE_SJ);
			break;
		case R.id.weiboBinding:
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			// The listener must be attached before setState, because authorize reports its outcome
			// through it.
			weibo.setPlatformActionListener(platformActionListener);
			setState(weibo, "weibo", wbflag);
			break;
		case R.id.weixingBinding:
			Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
			weixin.setPlatformActionListener(platformActionListener);
			setState(weixin, "weixin", wxflag);
			break;
		case R.id.qqBinding:
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.setPlatformActionListener(platformActionListener); // 设置授权事件回调
			setState(qq, "qq", qqflag);
			break;
		default:
			break;
		}
	}

	public void initText() {
		setContent(shouji, sjflag);
		setContent(weibo, wbflag);
		setContent(weixing, wxflag);
		setContent(qq, qqflag);
	}

	/**
	 * For an unbound platform, message 1025 shows the progress dialog before authorize opens the
	 * authorization page; a bound one goes to the unbind confirmation instead.
	 */
	public void setState(Platform platform, String platName, boolean isBind) {
		if (!isBind) {
			handle.sendEmptyMessage(1025);
			platform.authorize();
		} else {
			openDialog(platName, platform);
		}
	}

	/**
	 * A bound phone shows 修改 because tapping it reopens BindPhoneActivity; bound social accounts
	 * show 解绑.
	 */
	public void setContent(TextView textView, boolean isBind) {
		if (!isBind) {
			// 没绑定状态
			textView.setText("绑定");
			textView.setBackgroundResource(R.drawable.praise_number);
		} else {
			// 绑定状态
			if (textView.getId() == R.id.shoujiBinding) {
				textView.setText("修改");
				textView.setBackgroundResource(R.drawable.report_cancel_btn);
			} else {
				textView.setText("解绑");
				textView.setBackgroundResource(R.drawable.report_cancel_btn);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an Intent are ignored whatever the code; SetpasswordAcrtivity returns an
		// empty Intent on success so that this check passes.
		if (data !=null) {
			switch (requestCode) {
			case REQUEST_CODE_PWD:
				handle.sendEmptyMessage(258);
				break;
			case REQUEST_CODE_SJ:
				Message msg = this.handle.obtainMessage();
				// The change extra defaults to false, so a missing extra leaves the phone button
				// as it is.
				msg.obj = data.getBooleanExtra("change", false);
				msg.what = 273;
				handle.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * platform is the ShareSDK name that picks which flag and Storage.user field to update; ttype
	 * is the server type string; key is the platform user id. Example: a QQ authorization arrives
	 * as bind(QQ.NAME, "qq", id).
	 */
	public void bind(final String platform, final String ttype, final String key) {
		// Message 1026 reuses the progress dialog already shown by 1025 and only changes its
		// message.
		handle.sendEmptyMessage(1026);
		thirdService.tPartyBind(ttype, key, Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String re = responseInfo.result;
					JSONObject object = JSON.parseObject(re);
					if (object.getInteger("code") == 200) {
						if (TextUtils.equals(platform, Wechat.NAME)) {
							wxflag = true;
							Storage.user.setWeixin(key);
						} else if (TextUtils.equals(platform, QQ.NAME)) {
							qqflag = true;
							Storage.user.setQq(key);
						} else if (TextUtils.equals(platform, SinaWeibo.NAME)) {
							wbflag = true;
							Storage.user.setWeibo(key);
						}
						// The user is saved only on code 200; other codes and parse errors leave
						// the flags and Storage.user unchanged.
						UserEntityService.saveUser(Storage.mainActivity, Storage.user);
						sendClose("绑定成功");
					} else {
						sendClose("绑定失败");
					}
				} catch (JSONException e) {
					sendClose("绑定失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendClose("绑定失败");
			}
		});
	}

	/**
	 * type is the server string such as weixin, matched here instead of the ShareSDK name. The
	 * same bind call is made but with an empty key.
	 */
	public void removeBind(final String type, final Platform platform) {
		handle.sendEmptyMessage(1026);
		thirdService.tPartyBind(type, "", Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String re = responseInfo.result;
					JSONObject object = JSON.parseObject(re);
					if (object.getInteger("code") == 200) {
						if (TextUtils.equals(type, "weixin")) {
							wxflag = false;
							Storage.user.setWeixin("");
						} else if (TextUtils.equals(type, "qq")) {
							qqflag = false;
							Storage.user.setQq("");
						} else if (TextUtils.equals(type, "weibo")) {
							wbflag = false;
							Storage.user.setWeibo("");
						}
						// sendClose only posts a message, so removeAccount and saveUser below
						// still run before the handler redraws the buttons.
						sendClose("解绑成功");
						platform.removeAccount();
						UserEntityService.saveUser(SafetyMainActivity.this, Storage.user);
					} else {
						sendClose("操作失败");
					}
				} catch (Exception e) {
					sendClose("操作失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendClose("操作失败");
			}
		});
	}

	/**
	 * Every dialog and widget update requested from network and ShareSDK callbacks goes through
	 * this Handler. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1025:
				if (dialog == null) {
					dialog = new DialogUtils(SafetyMainActivity.this);
				}
				dialog.showProgressDialog("正在打开授权页，请稍后...");
				break;
			case 1026:
				if (dialog == null) {
					dialog = new DialogUtils(SafetyMainActivity.this);

				}
				if (dialog.getDialog() != null) {
					dialog.getDialog().setMessage("正在保存信息，请稍后...");
				} else {
					dialog.showProgressDialog("正在保存信息，请稍后...");
				}
				break;
			case 1027:
				if (dialog == null) {
					dialog = new DialogUtils(SafetyMainActivity.this);
				} else {
					dialog.closeProgressDialog();
				}
				break;
			case 273:
				// msg.obj is the Boolean set in onActivityResult; the phone flag is then re-read
				// from Storage.user rather than taken from the extra.
				boolean re = (Boolean) msg.obj;
				if (re) {
					// 进行界面的改变
					if (TextUtils.isEmpty(Storage.user.getTelphone())) {
						sjflag = false;
					} else {
						sjflag = true;
					}
					setContent(shouji, sjflag);
				}
				break;
			// Reached from onActivityResult after a password was set, so the row now leads to the
			// change screen.
			case 0x102:// 设置密码返回
				state.setText("修改");
				break;
			case 769:
				String text = (String) msg.obj;
				// Redraws all four buttons from the flags, so each bind or unbind outcome is shown
				// once this message runs.
				initText();
				dialog.closeProgressDialog();
				ToastUtils.centerToast(SafetyMainActivity.this, text);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
			sendClose("授权失败");
		}

		// Maps the ShareSDK platform name to the server type string; only WeChat, QQ and Weibo
		// lead to a bind call.
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			PlatformDb platDB = plat.getDb();
			String ttype = "";
			if (TextUtils.equals(plat.getName(), Wechat.NAME)) {
				ttype = "weixin";
			} else if (TextUtils.equals(plat.getName(), QQ.NAME)) {
				ttype = "qq";
			} else if (TextUtils.equals(plat.getName(), SinaWeibo.NAME)) {
				ttype = "weibo";
			}
			if (!TextUtils.equals("", ttype)) {
				bind(plat.getName(), ttype, platDB.getUserId());
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 取消授权时关闭进度框
			sendClose("已取消授权");
		}
	};

	/**
	 * Lets callbacks end a flow by posting message 769 with the toast text to handle instead of
	 * touching views directly.
	 */
	public void sendClose(String text) {
		Message msg = this.handle.obtainMessage();
		msg.obj = text;
		msg.what = 769;
		handle.sendMessage(msg);
	}

	public void openDialog(final String type, final Platform platform) {
		// The negative button is labelled 是 and starts removeBind; the positive 否 only closes the
		// dialog. type appears as the raw server string, e.g. 确定要解除qq绑定吗？
		new AlertDialog.Builder(this).setTitle("解除绑定").setMessage("确定要解除" + type + "绑定吗？").setNegativeButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				removeBind(type, platform);
			}
		}).setPositiveButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}

		}).show();
	}
}
