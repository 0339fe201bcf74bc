/*
 * Collects a nickname, address, sex and optional avatar, then submits them through
 * UpdateInfoService and, on a code of 200, updates and saves the cached user before opening the
 * main screen. Tapping the photo opens HeadPopWindow, whose buttons start the camera (request 100)
 * or the image picker (257). Both results feed the crop screen (258), whose result sets
 * userImagePath and triggers a delayed redisplay through handler. userImagePath is shared by the
 * avatar flow and the submit, so whatever path was last stored there is what gets sent.
 */
package com.melvevan.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.JinTianApplication;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.base.widget.ClearEditText;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.me.set.HeadPopWindow;
import com.melvevan.record.pack.OptimizeCutActivity;
import com.melvevan.user.service.UpdateInfoService;

import java.io.File;
import java.util.ArrayList;

/**
 * 完善信息
 * @ClassName PerfectInformationActivity
 *
 */
public class PerfectInformationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Request code for the camera; the picker (257) and crop screen (258) use literal codes in
	 * onActivityResult.
	 */
	private final static int PHONE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	// 拍照返回的图片路径
	private String userImagePath;
	// 保存拍照后的图片
	private Uri userFileUri;

	@ViewInject(R.id.et_nichen)
	private ClearEditText cetUsername;
	@ViewInject(R.id.et_address)
	private ClearEditText cetAddress;

	@ViewInject(R.id.btn_finish)
	private Button finishBtn;
	private String userId;
	private String sessionId;
	private String userNickname;
	private String address;
	/**
	 * Defaults to "0", the same value rb_boy sets, so "0" is submitted if the user never touches
	 * the radio group.
	 */
	private String sex = "0";
	private DialogUtils dialog;
	private UpdateInfoService service;
	/**
	 * version, adImagePath and updateUrl come from the launching intent and are only forwarded to
	 * the main screen after a successful submit.
	 */
	private String version;
	private String adImagePath;
	private String updateUrl;
	@ViewInject(R.id.rg_sex)
	private RadioGroup sexRg;
	@ViewInject(R.id.iv_photo)
	private RoundImageViewByXfermode photo;
	// 弹出窗口
	private HeadPopWindow menwindow;
	/**
	 * Used by the 261 message of handler to show the chosen avatar in the round photo view.
	 */
	private XUtilsImageLoaderForRound xLoaderForRound;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这个方法只能在Activity，Android规范中才能使用的方法来指定一个视图
		setContentView(R.layout.activity_perfect_me_information);
		ViewUtils.inject(this);
		xLoaderForRound = new XUtilsImageLoaderForRound(this);

		dialog = new DialogUtils(this);
		userId = getIntent().getStringExtra("userId");
		sessionId = getIntent().getStringExtra("sessionId");
		version = getIntent().getStringExtra("version");
		adImagePath = getIntent().getStringExtra("adImagePath");
		updateUrl = getIntent().getStringExtra("updateUrl");

		service = new UpdateInfoService(this);
		sexRg.setOnCheckedChangeListener(this);
		// RegistActivity sets this flag to true after a successful registration; reaching this
		// screen resets it.
		JinTianApplication.isRegist = false;

	}

	@OnClick({ R.id.iv_photo, R.id.btn_finish })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			// 实例化HeadPopWindow
			menwindow = new HeadPopWindow(this);
			// 显示窗口
			menwindow.showAtLocation(cetAddress, Gravity.BOTTOM, 0, 0);
			// Must follow creating menwindow because setUserImage reads its content view; each tap
			// builds a new window and binds fresh listeners.
			setUserImage();

			break;
		case R.id.btn_finish:

			// Fields are locked while the request runs; only the failure paths make them editable
			// again with setFocusableInTouchMode(true).
			cetUsername.setFocusable(false);
			cetAddress.setFocusable(false);
			userNickname = cetUsername.getText().toString();
			address = cetAddress.getText().toString();
			dialog.showProgressDialogs("正在提交数据...");
			// userImagePath is null here if no avatar was chosen, and it is passed on unchanged.
			submitInfo(userId, sessionId, userNickname, sex, address, userImagePath);
			break;
		}
	}

	/**
	 * 提交用户信息
	 * 
	 * @param user_id
	 * @param user_sessionid
	 * @param user_nickname
	 * @param address
	 */
	public void submitInfo(String user_id, String user_sessionid, final String user_nickname, final String sex, final String address,
			final String user_img_url) {
		service.perfectInformation(user_id, user_sessionid, user_nickname, sex, address, user_img_url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.print(arg0.toString());
				// 提示错误信息
				dialog.closeProgressDialog();
				ToastUtils.centerToast(PerfectInformationActivity.this, "提交失败", 500L);
				cetUsername.setFocusableInTouchMode(true);
				cetAddress.setFocusableInTouchMode(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// With a null result no branch runs, so the progress dialog stays up until
				// onDestroy closes it.
				if (arg0.result != null) {
					JSONObject jo = JSON.parseObject(arg0.result);
					int code = jo.getInteger("code");
					if (code == 200) {

						// Uses the activity fields captured at submit time; sex is the callback
						// parameter, which holds the same value since submitInfo was called with
						// the field.
						if (Storage.user != null) {
							UserEntity user = Storage.user;
							user.setUser_nickname(userNickname);
							user.setAddress(address);
							user.setSex(sex);
							// the server's address of the uploaded avatar ("" when none), not the local file
							user.setUser_img_url(jo.getJSONArray("data").getJSONObject(0).getString("user_img_url"));
							UserEntityService.saveUser(PerfectInformationActivity.this, user);
						}

						// 返回主页面
						Intent intent = new Intent("com.melvevan.main.MainActivity");
						intent.putExtra("version", version);
						intent.putExtra("adImagePath", adImagePath);
						intent.putExtra("updateUrl", updateUrl);
						startActivity(intent);
						finish();
					} else {
						// 提示错误信息
						if (dialog != null) {
							dialog.closeProgressDialog();
							ToastUtils.centerToast(PerfectInformationActivity.this, "提交失败！", 500L);
						}
						cetUsername.setFocusableInTouchMode(true);
						cetAddress.setFocusableInTouchMode(true);
					}
				}
			}
		});
	}

	/**
	 * 设置用户头像
	 */
	public void setUserImage() {
		View view = menwindow.getConentView();
		Button phone = (Button) view.findViewById(R.id.btn_phone);
		Button photo = (Button) view.findViewById(R.id.btn_photo);
		Button cancel = (Button) view.findViewById(R.id.head_btn_cancel);
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_phone:
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						String type = "photosMe";
						// The path is stored before the camera starts so onActivityResult can find
						// the written file.
						userImagePath = PathUtils.getImagePath(PerfectInformationActivity.this, type);
						userFileUri = Uri.fromFile(new File(userImagePath));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, userFileUri);
						startActivityForResult(intent, PHONE_IMAGE_ACTIVITY_REQUEST_CODE); // 启动照相
					} catch (NullPointerException e) {
						ToastUtils.centerToast(getApplicationContext(), "拍照存储地址为空");
					}
					break;
				case R.id.btn_photo:

					// Opens the picker limited to exactly one image (minNum and maxNum 1); it
					// reports back under request 257 with ImgsActivity.COMMIT_CODE and a
					// "listfile" list.
					Intent intent = new Intent("com.melvevan.image.ImgFileListActivity");
					intent.putExtra("activityType", 1);
					Bundle bu = new Bundle();
					bu.putInt("minNum", 1);
					bu.putInt("type", 3);
					bu.putInt("maxNum", 1);
					intent.putExtras(bu);
					startActivityForResult(intent, 257);

					break;
				case R.id.head_btn_cancel:
					menwindow.dismiss();
					break;
				}
			}
		};
		phone.setOnClickListener(click);
		photo.setOnClickListener(click);
		cancel.setOnClickListener(click);
	}

	/**
	 * Two steps: 260 posts a runnable that sends 261 after 500 ms, and 261 loads userImagePath
	 * into the photo view, giving the crop output time to be written.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 260:
				// 延时后再刷新头像
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(261);
					}
				}, 500);
				break;
			case 261:
				xLoaderForRound.display(photo, userImagePath, true);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHONE_IMAGE_ACTIVITY_REQUEST_CODE:

			if (resultCode == RESULT_OK) {

				if (userImagePath != null) {
					// Asks the media scanner to index the new photo before it is handed to the
					// crop screen.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + userImagePath)));
					Intent intent = new Intent("com.melvevan.record.pack.OptimizeCutActivity");
					intent.putExtra("image", userImagePath);
					intent.putExtra("photo_key", true);
					// Camera and picker both end in the crop screen under request 258 with
					// photo_key true.
					startActivityForResult(intent, 258);
				}
			}
			break;
		case 257:
			if (resultCode == ImgsActivity.COMMIT_CODE) {
				// 获取提交过来的路径
				ArrayList<String> files = data.getExtras().getStringArrayList("listfile");

				// Only a list of exactly one non-null path is accepted, matching the picker limits
				// set in setUserImage.
				if (files.size() == 1) {
					if (files.get(0) != null) {
						// 跳转到截图界面
						Intent intent = new Intent("com.melvevan.record.pack.OptimizeCutActivity");
						intent.putExtra("image", files.get(0));
						intent.putExtra("photo_key", true);
						startActivityForResult(intent, 258);
					}
				}
			}
			break;
		case 258:

			// 769 is the crop screen's success code. userImagePath first takes the "result" extra,
			// then the static newImagePath if it is non-empty, and only then is the refresh
			// scheduled; with newImagePath "" the "result" path is kept and the view is not
			// refreshed.
			if (resultCode == 769) {
				userImagePath = data.getStringExtra("result");
				Log.d("TAG", userImagePath);

				// 检测是否生成缩略图
				if (!"".equals(OptimizeCutActivity.newImagePath)) {
					// 使用裁剪后的图片路径
					userImagePath = OptimizeCutActivity.newImagePath;
					handler.sendEmptyMessage(260);
				}
			}

			// 关闭popWindow窗口
			if (menwindow != null) {
				// The pop window is dismissed whatever the crop result was.
				menwindow.dismiss();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves sex unchanged.
		switch (checkedId) {
		case R.id.rb_boy:
			sex = "0";
			break;

		case R.id.rb_girl:
			sex = "1";
			break;
		}
	}

	// 重写onDestroy方法
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The success path never closes the progress dialog, so it is closed here.
		dialog.closeProgressDialog();

	}

}
