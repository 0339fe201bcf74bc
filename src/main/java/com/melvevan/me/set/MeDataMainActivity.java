/*
 * Edits the signed-in user's profile: onCreate copies Storage.user into the form, and the rows
 * open a camera or gallery pick followed by a crop, a sex dialog, wheel dialogs for birthday and
 * address, and a signature screen. Results come back through onActivityResult or through the
 * shared handler, which changes labels and the avatar on the UI thread. saveData posts every
 * field; on code 200 it fetches the profile again, replaces and persists Storage.user, posts a
 * ConcernBean on EventBus and finishes. Back and the bar button both go through backListener,
 * which asks to save only when isChange finds a difference from the user loaded in onCreate.
 */
package com.melvevan.me.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.base.widget.ClearEditText;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.wheel.OnWheelScrollListener;
import com.melvevan.base.widget.wheel.WheelView;
import com.melvevan.bean.ConcernBean;
import com.melvevan.data.address.ProvinceDataUtils;
import com.melvevan.data.address.entity.CityModel;
import com.melvevan.data.address.entity.DistrictModel;
import com.melvevan.data.address.entity.ProvinceModel;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.record.pack.OptimizeCutActivity;
import com.melvevan.user.service.UserService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 编辑资料
 */
@SuppressLint("SimpleDateFormat")
public class MeDataMainActivity extends BaseActivity {

	@ViewInject(R.id.me_general_bar_title)
	TextView barTitle;

	@ViewInject(R.id.me_data_user_image)
	RoundImageViewByXfermode userImage;
	@ViewInject(R.id.me_data_name)
	ClearEditText userName;
	@ViewInject(R.id.me_data_jt)
	ClearEditText userJt;

	@ViewInject(R.id.me_data_sex)
	TextView sex;
	@ViewInject(R.id.me_data_birth)
	TextView birth;
	@ViewInject(R.id.me_data_address)
	TextView address;
	@ViewInject(R.id.me_data_sign)
	TextView sign;

	@ViewInject(R.id.me_data_birth_linear)
	LinearLayout birthLinear;
	@ViewInject(R.id.me_data_address_linear)
	LinearLayout addressLinear;

	/**
	 * Set only by handler message 261 after a cropped avatar is shown, because isChange does not
	 * compare the image itself.
	 */
	boolean isChangeFlag = false;
	/**
	 * A new popup is created on each avatar-row tap; setUserImage binds its buttons, and the crop
	 * result dismisses it.
	 */
	private HeadPopWindow menwindow;
	private Resources res;

	/**
	 * 判断是否做了修改
	 * 
	 * @return
	 */
	public boolean isChange() {
		// A newly cropped avatar counts as a change without checking the text fields.
		if (isChangeFlag) {
			return true;
		}
		// The sex label maps back to the stored code the same way saveData maps it: "女" gives "1"
		// and any other text gives "0". Only nickname, sex, birthday, address and signature are
		// compared, so the JT field does not affect the result.
		String sexDB = "0";
		if (TextUtils.equals("女", sex.getText().toString())) {
			sexDB = "1";
		}
		/**
		 * 第一步，判断是否图片修改
		 * 
		 * 第二步：比较其他
		 */
		if (TextUtils.equals(user.getUser_nickname(), userName.getText()
				.toString())
				&& TextUtils.equals(user.getSex(), sexDB)
				&& TextUtils.equals(
						TimeUtils.formatSimpleTime(user.getBirthday()), birth
								.getText().toString())
				&& TextUtils.equals(user.getAddress(), address.getText()
						.toString())
				&& TextUtils.equals(user.getUser_signature(), sign.getText()
						.toString())) {
			return false;
		}
		return true;
	}

	/**
	 * Snapshot of Storage.user taken in onCreate; isChange and commit compare against it, while
	 * saveData reads Storage.user directly.
	 */
	UserEntity user;
	XUtilsImageLoaderForRound xLoaderForRound;
	private SetUpdateService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_data_main);

		xLoaderForRound = new XUtilsImageLoaderForRound(this);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must run after
		// setContentView and before any view field is used.
		ViewUtils.inject(this);
		service = new SetUpdateService(this);
		userService = new UserService(this);
		barTitle.setText("编辑资料");

		// When no user is stored, the form stays blank and jtFlag keeps its default false.
		user = Storage.user;
		if (user != null) {
			xLoaderForRound.display(userImage, user.getUser_img_url());
			userName.setText(user.getUser_nickname());
			// Stored sex "0" shows "男"; any other value, including null, shows "女". The label is
			// written by handler message 3 rather than directly.
			if (TextUtils.equals("0", user.getSex())) {
				sexValue = "男";
			} else {
				sexValue = "女";
			}
			handler.sendEmptyMessage(3);
			// Uses the same formatSimpleTime call as isChange, so an untouched birthday compares
			// equal.
			birth.setText(TimeUtils.formatSimpleTime(user.getBirthday()));
			address.setText(user.getAddress());
			userJt.setText(user.getUser_account());
			// Only an edit flag of "0" leaves the JT number editable; jtFlag carries that decision
			// to commit.
			if (TextUtils.equals("0", user.getEdti_username())) {
				jtFlag = true;
				userJt.setEnabled(true);
			} else {
				jtFlag = false;
				userJt.setEnabled(false);
			}
			sign.setText(user.getUser_signature());
		}

	}

	@OnClick(R.id.me_data_commit)
	public void commit(View view) {
		// The confirmation appears only when the JT number is editable and differs from the loaded
		// value. Otherwise the save goes ahead at once.
		if (jtFlag) {
			if (TextUtils.equals(userJt.getText().toString(),
					user.getUser_account())) {
				saveData();
			} else {
				// The confirming "是" is wired as the negative button, and "否" as the positive one,
				// which only closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle("提交")
						.setMessage("注意，JT号只能修改一次！是否确认提交？")
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										saveData();
									}
								})
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		} else {
			saveData();
		}

	}

	public void saveData() {
		if (Storage.user != null) {
			// Tells the server whether a new avatar was produced; isPhotoChange becomes true only
			// after a cropped image has been shown.
			String sftouxiang = "0";
			if (isPhotoChange) {
				sftouxiang = "1";
			}
			String userSex = "0";
			if (TextUtils.equals("女", sex.getText().toString())) {
				userSex = "1";
			}
			// The progress dialog is closed on every outcome below: success, non-200 code, failed
			// refetch, parse error and network failure.
			final DialogUtils dialog = new DialogUtils(this);
			dialog.showProgressDialog("正在提交数据，请稍后...");
			// userImagePath goes out with the text fields whatever the flag says. It holds the
			// last camera or crop path, or null if neither ran.
			service.update(Storage.user.getUser_id(),
					Storage.user.getSessionId(), sftouxiang, userJt.getText()
							.toString(), userName.getText().toString(),
					userSex, address.getText().toString(), birth.getText()
							.toString(), sign.getText().toString(),
					userImagePath, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONObject object = JSON.parseObject(response.result);
								int code = object.getInteger("code");
								// The update response is not used as the new profile; a second
								// request fetches it, and only then does the screen close.
								if (code == 200) {//提交成功进行 重新查询个人信息
									userService.getUserInfo(Storage.user.getUser_id(), Storage.user.getSessionId(),
											false, new RequestCallBack<String>(){

												@Override
												public void onSuccess(ResponseInfo<String> response) {
													if (JSON.parseObject(response.result).getIntValue("code") == 200) {
														// The profile is the first element of the "data"
														// array in the refetch response.
														JSONObject js = (JSONObject) JSON.parseObject(response.result).getJSONArray("data").get(0); 
														UserEntity user = JSON.parseObject(js.toJSONString(), UserEntity.class);
														// The cached user is replaced and written through
														// UserEntityService so later screens read the new
														// values. The ConcernBean with change true tells
														// EventBus subscribers that the profile changed.
														Storage.user = null;
														Storage.user = user;
														UserEntityService.saveUser(MeDataMainActivity.this, user);
														dialog.closeProgressDialog();
														ToastUtils.centerToast(MeDataMainActivity.this, "保存成功");
														ConcernBean bean = new ConcernBean();
														bean.setChange(true);
														EventBus.getDefault().post(bean);
														finish();
													} else {
														dialog.closeProgressDialog();
														ToastUtils.centerToast(MeDataMainActivity.this, "获取用户信息失败");
													}
												}

												@Override
												public void onFailure(HttpException arg0, String arg1) {
													dialog.closeProgressDialog();
													ToastUtils.centerToast(MeDataMainActivity.this, "获取用户信息失败");
												}
											});

								} else {
									// ReturnCodeToast chooses the message for any code other than
									// 200.
									dialog.closeProgressDialog();
									ReturnCodeToast.toast(MeDataMainActivity.this,
											code);
								}
							} catch (JSONException e) {
								// Only a parse failure of the update response lands here; the
								// refetch callback has no such catch.
								dialog.closeProgressDialog();
								ToastUtils
										.centerToast(MeDataMainActivity.this,
												"解析返回结果失败！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.closeProgressDialog();
							ToastUtils.centerToast(MeDataMainActivity.this,
									"提交失败");
						}
					});

		}
	}

	@OnClick(R.id.me_general_bar_back)
	public void back(View view) {
		backListener();
	}

	/**
	 * 手机上的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This always returns true, so no key falls through to the default handling. Back is
		// routed to backListener, which decides whether to finish; super.onKeyDown is not called,
		// since it would track the back key and its key-up would then finish without asking.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backListener();
		}
		return true;
	}

	public void backListener() {
		// With no differences the screen simply closes. With differences, "是" saves, and the
		// screen then closes only after a successful refetch, while "否" discards the edits and
		// finishes.
		if (isChange()) {
			new AlertDialog.Builder(MeDataMainActivity.this)
					.setTitle("退出")
					.setMessage("是否保存本次修改？")
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									saveData();
								}
							})
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MeDataMainActivity.this.finish();
								}
							}).show();
		} else {
			MeDataMainActivity.this.finish();
		}
	}

	@OnClick({ R.id.me_data_user_image_linear, R.id.me_data_sex_linear,
			R.id.me_data_birth_linear, R.id.me_data_address_linear,
			R.id.me_data_sign_linear })
	public void setData(View view) {
		// One handler serves five rows. Birthday and address build their dialogs once; sex builds
		// a new dialog on every tap.
		switch (view.getId()) {
		case R.id.me_data_user_image_linear:
			// The address view only supplies a window token for showAtLocation; the popup is
			// placed at the bottom of the screen.
			menwindow = new HeadPopWindow(this);
			menwindow.showAtLocation(address, Gravity.BOTTOM, 0, 0);
			// 设置头像点击事件逻辑
			setUserImage();
			break;
		case R.id.me_data_sex_linear:
			// sexLinear
			initSex();
			break;
		// birthFlag makes initBirth run only on the first tap. openBirth runs on every tap and
		// reselects the last confirmed date, or today.
		case R.id.me_data_birth_linear:
			// birthLinear
			if (birthFlag) {
				birthFlag = false;
				initBirth();
			}
			openBirth();
			break;
		// addressFlag works like birthFlag. Reopening the dialog keeps the wheels where they were
		// left.
		case R.id.me_data_address_linear:
			// addressLinear
			if (addressFlag) {
				addressFlag = false;
				initAddress();
			}
			addressDialog.show();
			break;
		// The signature screen is started by action string with the current text under "s" when it
		// is not empty; its reply arrives under request code 1.
		case R.id.me_data_sign_linear:
			String s = (String) sign.getText();
			Intent intent = new Intent("com.melvevan.me.set.SignatureActivity");
			if (s != null && !("").equals(s)) {// 有值的情况下
				Bundle bundle = new Bundle();
				bundle.putString("s", s);// 讲签名值传进去等
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定头像弹窗内按钮的点击事件
	 */
	public void setUserImage() {
		// 获取布局
		View view = menwindow.getConentView();
		// 布局内有三个按钮 cancel photo phone 绑定等
		Button phone = (Button) view.findViewById(R.id.btn_phone);
		Button photo = (Button) view.findViewById(R.id.btn_photo);
		Button cancel = (Button) view.findViewById(R.id.head_btn_cancel);

		// One listener serves all three popup buttons, dispatching on the view id.
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_phone:
					// 调用系统拍照并将存放图片的地址，绑定
					try {
						// The path is stored before launch because the camera writes to the
						// EXTRA_OUTPUT file and returns no path; onActivityResult reads
						// userImagePath instead. new File(null) throws NullPointerException, so a
						// null path lands in the catch.
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						String type = "photosMe";
						userImagePath = PathUtils.getImagePath(
								MeDataMainActivity.this, type);
						userFileUri = Uri.fromFile(new File(userImagePath));
						if (new File(userImagePath).exists()) {
						}
						// 以输出的名称而保存图片
						intent.putExtra(MediaStore.EXTRA_OUTPUT, userFileUri);
						startActivityForResult(intent,
								PHONE_IMAGE_ACTIVITY_REQUEST_CODE);
					} catch (NullPointerException e) {
						ToastUtils.centerToast(getApplicationContext(),
								"拍照存储地址为空");
					}
					break;
				case R.id.btn_photo:

					// The picker is limited to exactly one image (minNum and maxNum both 1); its
					// reply arrives under request code 257.
					Intent intent = new Intent("com.melvevan.image.ImgFileListActivity");
					intent.putExtra("activityType", 1);
					Bundle bundle = new Bundle();
					bundle.putInt("minNum", 1);//最小选中个数
					bundle.putInt("type", 3);
					bundle.putInt("maxNum", 1);//选中个数为1，最大，最小都是1
					intent.putExtras(bundle);
					startActivityForResult(intent, 257);
					break;
				case R.id.head_btn_cancel:
					menwindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		phone.setOnClickListener(click);
		photo.setOnClickListener(click);
		cancel.setOnClickListener(click);
	}

	/**
	 * Request codes used here: 1 for signature, 100 for camera, 257 for gallery and 258 for crop.
	 */
	private static final int PHONE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private Uri userFileUri;
	DialogUtils dialogUtils;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The signature screen reports a save with result code 2 and the new text under
			// "text"; any other result leaves the label as it was.
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				String text = bundle.getString("text");
				sign.setText(text);
				Toast.makeText(this, "信息已经保存", Toast.LENGTH_SHORT).show();
			}
			break;
		// 相机返回值
		case PHONE_IMAGE_ACTIVITY_REQUEST_CODE:
			// The media scan broadcast lets the gallery see the new photo. The same file is then
			// passed to the crop screen with photo_key true.
			if (resultCode == RESULT_OK && userImagePath != null) {
				// 刷新相册保存图片
				this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + userImagePath)));
				//裁剪
				Intent i = new Intent("com.melvevan.record.pack.OptimizeCutActivity");
				i.putExtra("image", userImagePath);
				i.putExtra("photo_key", true);
				startActivityForResult(i, 258);
			}
			break;

		case 257://返回的相册
			// Exactly one non-null path must come back; otherwise nothing happens and the popup
			// stays open.
			if (resultCode == ImgsActivity.COMMIT_CODE) {
				Bundle bundle = data.getExtras();

				ArrayList<String> list = bundle.getStringArrayList("listfile");
				if (list.size() == 1) {
					if (list.get(0) != null) {
						//直接裁剪
						Intent i = new Intent("com.melvevan.record.pack.OptimizeCutActivity");
						i.putExtra("image", list.get(0));
						i.putExtra("photo_key", true);
						startActivityForResult(i, 258);
					}
					
				}
			}
			
			break;
		//裁剪返回
		case 258:
			// dialogUtils is closed here only when it is non-null.
			if (dialogUtils != null) {
				dialogUtils.closeProgressDialog();
			}
			// With result code 769, the "result" extra is taken first and then replaced by
			// OptimizeCutActivity.newImagePath when that is non-empty. Only in that second case is
			// message 260 sent, so an empty newImagePath keeps the extra's path but leaves the
			// avatar and flags unchanged.
			if(resultCode == 769){
				userImagePath = data.getStringExtra("result");
				Log.d("TAG", userImagePath);
				if (!"".equals(OptimizeCutActivity.newImagePath)) {
					userImagePath = OptimizeCutActivity.newImagePath;
					handler.sendEmptyMessage(260);
				}
			}
			// The popup closes after any crop result, including a cancelled crop.
			if(menwindow !=null){
				menwindow.dismiss();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created with the activity on the main thread, so every message runs on the UI thread. Codes:
	 * 1 and 2 set dialog titles, 3 shows sexValue, 260 schedules 261, and 261 shows the new avatar
	 * and sets both change flags.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				birthTitle.setText("请选择时间：");
				break;
			case 2:
				addressTitle.setText("请选择地区：");
				break;
			case 3:
				sex.setText(sexValue);
				break;
			// Waits 500 ms before reloading the avatar from userImagePath.
			case 260:
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(261);
					}
				}, 500);
				break;
			case 261:
				// Both flags are set together: isChangeFlag feeds isChange, and isPhotoChange
				// makes saveData send sftouxiang "1".
				isChangeFlag = true;
				xLoaderForRound.display(userImage, userImagePath, true);
				isPhotoChange = true;
				break;
			
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/** 时间选择所有所需 start **/
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;

	private Button birthOk;
	private Button birthBack;
	private TextView birthTitle;

	/**
	 * True until initBirth has built the birthday dialog for the first time.
	 */
	boolean birthFlag = true;

	private List<String> yearList;
	private List<String> monthList;

	private List<String> dayList;
	private String[] years;
	private String[] months;
	private String[] days;
	private int max_Year;
	/**
	 * The index fields are positions in the current year, month and day adapters. The scroll
	 * listeners, openBirth and the OK button all share them.
	 */
	private int yearIndex; // 滚动的当前年
	private int monthIndex; // 滚动的当前月
	private int dayIndex;
	/**
	 * Captured once in initBirth; openBirth uses it for today's month and day.
	 */
	Date date;
	private MyWheelAdapter yearAdapter;
	private MyWheelAdapter monthAdapter;
	private MyWheelAdapter dayAdapter;
	private View birthMainView; // 时间单独
	private Dialog birthDialog;
	/** 时间选择所有所需 end **/

	public void initBirth() {

		// Wheel views and buttons share the pop_wheel_main layout with the address dialog.
		birthMainView = LayoutInflater.from(this).inflate(
				R.layout.pop_wheel_main, null);
		yearView = (WheelView) birthMainView.findViewById(R.id.year);
		monthView = (WheelView) birthMainView.findViewById(R.id.month);
		dayView = (WheelView) birthMainView.findViewById(R.id.day);
		birthOk = (Button) birthMainView.findViewById(R.id.done);
		birthBack = (Button) birthMainView.findViewById(R.id.back);
		birthTitle = (TextView) birthMainView
				.findViewById(R.id.whell_view_textview);
		handler.sendEmptyMessage(1);
		res = this.getResources();
		// The day wheel starts with the 31-day array; the scroll listeners swap in the 28, 29 or
		// 30-day arrays.
		months = res.getStringArray(R.array.months);
		days = res.getStringArray(R.array.days_31);
		date = new Date();
		String curentYear = yearFormat.format(date);
		// Years run from MIN_YEAR to the current year inclusive, so index 0 is "1910" and the last
		// index is the current year.
		max_Year = Integer.parseInt(curentYear);
		yearList = new ArrayList<String>();
		for (int i = MIN_YEAR; i <= max_Year; i++) {
			yearList.add(new StringBuilder(String.valueOf(i)).toString());
		}

		// Arrays.asList returns fixed-size views over the resource arrays; the lists are replaced,
		// never edited.
		monthList = java.util.Arrays.asList(months);
		dayList = java.util.Arrays.asList(days);
		yearAdapter = new MyWheelAdapter(this, yearList);
		monthAdapter = new MyWheelAdapter(this, monthList);
		dayAdapter = new MyWheelAdapter(this, dayList);
		yearView.setViewAdapter(yearAdapter);
		monthView.setViewAdapter(monthAdapter);
		dayView.setViewAdapter(dayAdapter);

		// 创建出生日期Dialog
		birthDialog = SetDialogUtil.creatDialog(MeDataMainActivity.this,
				birthMainView);

		// 添加change事件
		yearView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A year change matters only when the selected month is February, because only
				// then can the day count change. The month label must parse as an integer.
				yearIndex = wheel.getCurrentItem(); // 获取当前选中的年

				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				if (Integer.parseInt(month) == 2) {
					if (isLeapYear(year)) {
						if (dayAdapter.list.size() != 29) {
							dayList = java.util.Arrays.asList(res
									.getStringArray(R.array.days_29));
							dayAdapter = new MyWheelAdapter(
									MeDataMainActivity.this, dayList);
							dayView.setViewAdapter(dayAdapter);
							// For example, day index 29 (the 30th) in a leap February exceeds 28,
							// so the wheel falls back to index 0, the 1st; smaller indexes are
							// kept.
							if (dayIndex > 28) {
								dayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								dayView.setCurrentItem(dayIndex);
							}
						}
					} else {
						if (dayAdapter.list.size() != 28) {
							dayList = java.util.Arrays.asList(res
									.getStringArray(R.array.days_28));
							dayAdapter = new MyWheelAdapter(
									MeDataMainActivity.this, dayList);
							dayView.setViewAdapter(dayAdapter);
							if (dayIndex > 27) {
								dayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								dayView.setCurrentItem(dayIndex);
							}
						}
					}

				}
			}
		});
		monthView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The day list is rebuilt only when its size does not match the month, so repeated
				// scrolls within the same day count keep the current adapter.
				monthIndex = wheel.getCurrentItem(); // 获取当前选中的月

				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				switch (Integer.parseInt(month)) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					// No reset is needed here because every shorter list's indexes fit within 31
					// days.
					if (dayAdapter.list.size() != 31) {
						dayList = java.util.Arrays.asList(res
								.getStringArray(R.array.days_31));
						dayAdapter = new MyWheelAdapter(
								MeDataMainActivity.this, dayList);
						dayView.setViewAdapter(dayAdapter);
						dayView.setCurrentItem(dayIndex);
					}
					break;
				case 2:
					if (isLeapYear(year)) {
						if (dayAdapter.list.size() != 29) {
							dayList = java.util.Arrays.asList(res
									.getStringArray(R.array.days_29));
							dayAdapter = new MyWheelAdapter(
									MeDataMainActivity.this, dayList);
							dayView.setViewAdapter(dayAdapter);
							if (dayIndex > 28) {
								dayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								dayView.setCurrentItem(dayIndex);
							}
						}
					} else {
						if (dayAdapter.list.size() != 28) {
							dayList = java.util.Arrays.asList(res
									.getStringArray(R.array.days_28));
							dayAdapter = new MyWheelAdapter(
									MeDataMainActivity.this, dayList);
							dayView.setViewAdapter(dayAdapter);
							if (dayIndex > 27) {
								dayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								dayView.setCurrentItem(dayIndex);
							}
						}
					}
					break;
				default:
					// Months other than the seven 31-day months and February get 30 days; for
					// example, index 30 (the 31st) resets to index 0.
					if (dayAdapter.list.size() != 30) {
						dayList = java.util.Arrays.asList(res
								.getStringArray(R.array.days_30));
						dayAdapter = new MyWheelAdapter(
								MeDataMainActivity.this, dayList);
						dayView.setViewAdapter(dayAdapter);
						if (dayIndex > 29) {
							dayView.setCurrentItem(0);
							dayIndex = 0;
						} else {
							dayView.setCurrentItem(dayIndex);
						}
					}
					break;
				}
			}
		});
		dayView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				dayIndex = wheel.getCurrentItem(); // 获取当前选中的日
			}
		});
		// The confirmed parts are kept in year, month and day so that openBirth reselects them
		// next time; the label becomes "year-month-day" from the adapter texts.
		birthOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				birthDialog.dismiss();
				year = (String) yearAdapter.getItemText(yearIndex);
				month = (String) monthAdapter.getItemText(monthIndex);
				day = (String) dayAdapter.getItemText(dayIndex);
				birth.setText(new StringBuilder(String.valueOf(year))
						.append("-").append(month).append("-").append(day)
						.toString());
			}
		});
		birthBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				birthDialog.dismiss();

			}
		});
	}

	/**
	 * The earliest year offered on the year wheel.
	 */
	private final int MIN_YEAR = 1910;
	/**
	 * Used only to read today's year, month and day from date for the default selection.
	 */
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

	/**
	 * 未选过生日时以当前日期选中
	 */
	public void openBirth() {

		// 说明生日时空的
		// yyyy-mm-dd
		if ("".equals(year)) {
			// year is empty until OK is first pressed, so until then the wheels open on today's
			// date, not on the stored birthday.
			year = new StringBuilder(String.valueOf(max_Year)).toString();
			month = monthFormat.format(date);
			day = dayFormat.format(date);
		}
		// indexOf needs exact string matches. For example, if today's "MM" text is not in the
		// months array, monthIndex becomes -1 and falls back to 0 below.
		yearIndex = yearList.indexOf(year);
		monthIndex = monthList.indexOf(month);
		dayIndex = dayList.indexOf(day);

		if (yearIndex == -1) {
			yearIndex = 0;
		}
		if (monthIndex == -1) {
			monthIndex = 0;
		}
		if (dayIndex == -1) {
			dayIndex = 0;
		}

		// The day wheel is not rebuilt here, so it keeps whichever day-count list the last scroll
		// left.
		yearView.setCurrentItem(yearIndex);
		monthView.setCurrentItem(monthIndex);
		dayView.setCurrentItem(dayIndex);
		birthDialog.show();
	}

	private String year = "";
	private String month = "";
	private String day = "";

	/*
	 * 判断是否是闰年
	 */
	public static boolean isLeapYear(String str) {
		// Gregorian rule: 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000
		// is divisible by 400, so it is.
		int year = Integer.parseInt(str);
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	/** 省市 区所需 start **/
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView districtView;
	private TextView addressTitle;

	private Button addressOk;
	private Button addressBack;

	/**
	 * True until initAddress has built the address dialog for the first time.
	 */
	boolean addressFlag = true;

	private List<ProvinceModel> provinceList; // 省的列表
	private List<String> provinces; // 省名称的列表

	private MyWheelAdapter provinceAdapter;

	private List<CityModel> cityList; // 城市列表
	private List<String> cities; // 城市名称的列表
	private MyWheelAdapter cityAdapter;

	private List<DistrictModel> districtList; // 区的列表
	private List<String> districts; // 区名称的列表
	private MyWheelAdapter districtAdapter;

	private View addressMainView;
	private Dialog addressDialog;

	/** 省市 区所需 end **/

	private String province = "";
	/**
	 * The province, city and district names are updated by the scroll listeners and joined by the
	 * OK button; until a wheel moves they hold the first entries.
	 */
	private String city = "";
	private String district = "";

	public void initAddress() {
		// Reuses the date picker layout: the year, month and day wheels hold province, city and
		// district.
		addressMainView = LayoutInflater.from(this).inflate(
				R.layout.pop_wheel_main, null);
		provinceView = (WheelView) addressMainView.findViewById(R.id.year);
		cityView = (WheelView) addressMainView.findViewById(R.id.month);
		districtView = (WheelView) addressMainView.findViewById(R.id.day);
		addressOk = (Button) addressMainView.findViewById(R.id.done);
		addressBack = (Button) addressMainView.findViewById(R.id.back);
		addressTitle = (TextView) addressMainView
				.findViewById(R.id.whell_view_textview);
		handler.sendEmptyMessage(2);
		// The lists must be non-empty, since get(0) on an empty province, city or district list
		// throws.
		provinceList = ProvinceDataUtils.getProvinces(this); // 获取省的列表
		provinces = new ArrayList<String>();
		cities = new ArrayList<String>();
		districts = new ArrayList<String>();
		for (ProvinceModel p : provinceList) {
			provinces.add(p.getProvinceName());
		}
		cityList = provinceList.get(0).getCityList(); //获取市区的集合
		districtList = cityList.get(0).getDistrictList();//获取地区的集合
		for (CityModel c : cityList) {
			cities.add(c.getCityName());
		}
		for (DistrictModel d : districtList) {
			districts.add(d.getDistrictName());
		}
		province = provinces.get(0);
		city = cities.get(0);
		district = districts.get(0);

		provinceAdapter = new MyWheelAdapter(this, provinces, 13);
		// The wheels open on the first province with its first city and district, so confirming
		// without scrolling writes those.
		cityAdapter = new MyWheelAdapter(this, cities, 13);
		districtAdapter = new MyWheelAdapter(this, districts, 13);
		provinceView.setViewAdapter(provinceAdapter);
		cityView.setViewAdapter(cityAdapter);
		districtView.setViewAdapter(districtAdapter);

		// 创建地址Dialog
		addressDialog = SetDialogUtil.creatDialog(MeDataMainActivity.this,
				addressMainView);

		// 添加change事件
		provinceView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int pIndex = wheel.getCurrentItem();
				// 记录滚动停止后的省名称
				province = provinceList.get(pIndex).getProvinceName();
				
				cityList = provinceList.get(pIndex).getCityList();
				// cities and districts are the same list objects the adapters hold, so they are
				// cleared and refilled in place rather than replaced.
				cities.clear();
				cityView.setViewAdapter(null);
				for (CityModel c : cityList) {
					cities.add(c.getCityName());
					
				}
				
				cityView.setViewAdapter(cityAdapter);
				cityAdapter.setList(cities);
				// After a province change, the wheel jumps to the middle city and then the middle
				// district; for example, 5 cities give index 2.
				int cityCur = cities.size() / 2;// 随默认值切换省
				cityView.setCurrentItem(cityCur);
				// 记录滚动停止后的市名称
				 city = cityList.get(cityCur).getCityName();

				districtList = cityList.get(cityCur).getDistrictList();
				districts.clear();
				for (DistrictModel d : districtList) {
					districts.add(d.getDistrictName());
				}
				districtAdapter.setList(districts);
				int districtCur = districts.size() / 2;// 随默认值切换市
				districtView.setCurrentItem(districtCur);
				// 记录滚动停止后的区名称
				district = districtList.get(districtCur).getDistrictName();

			}

		});
		cityView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A city change rebuilds only the district wheel, again starting at the middle
				// entry.
				int cIndex = wheel.getCurrentItem();
				// 记录滚动停止后的市名称
				city = cityList.get(cIndex).getCityName();
				districtList = cityList.get(cIndex).getDistrictList();
				districts.clear();
				districtView.setViewAdapter(null);
				for (DistrictModel d : districtList) {
					districts.add(d.getDistrictName());
				}
				districtView.setViewAdapter(districtAdapter);
				districtAdapter.setList(districts);
				int districtCur = districts.size() / 2;
				districtView.setCurrentItem(districtCur);
				// 记录滚动停止后的区名称
				district = districtList.get(districtCur).getDistrictName();
			}
		});
		districtView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				districtView.setViewAdapter(null);
				districtView.setViewAdapter(districtAdapter);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				int dIndex = wheel.getCurrentItem();
				// 记录滚动停止后的区名称
				district = districtList.get(dIndex).getDistrictName();
			}
		});

		addressOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label becomes "province-city-district" from the names last recorded by the
				// listeners.
				addressDialog.dismiss();
				address.setText(new StringBuilder(String.valueOf(province))
						.append("-").append(city).append("-")
						.append(district).toString());
			}
		});

		addressBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
			}
		});
	}

	/** 性别所需 start **/
	private View sexMainView;
	private Dialog sexDialog;
	private RadioButton boyView;
	private RadioButton girlView;

	/**
	 * Holds the label text shown in the sex row; saveData and isChange turn it into a code by
	 * comparing it with "女".
	 */
	String sexValue = "男";

	/** 性别所需 end **/

	public void initSex() {
		// A fresh view and dialog are built on every tap, and neither radio is preselected from
		// sexValue.
		sexMainView = LayoutInflater.from(this).inflate(R.layout.set_sex_layout,
				null);
		boyView = (RadioButton) sexMainView.findViewById(R.id.set_sex_boy);
		girlView = (RadioButton) sexMainView.findViewById(R.id.set_sex_girl);
		SexClickListener sexClickListener = new SexClickListener();
		boyView.setOnClickListener(sexClickListener);
		girlView.setOnClickListener(sexClickListener);
		sexDialog = SetDialogUtil.creatDialog(this, sexMainView);
		sexDialog.show();
	}

	class SexClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			RadioButton radio = (RadioButton) v;
			// The radio's own text becomes the value, so the layout's labels must be "男" and "女"
			// for the save mapping to give "0" or "1".
			sexValue = radio.getText().toString();
			sexDialog.dismiss();
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * True only when the loaded user's edit flag is "0"; commit uses it to decide whether to ask
	 * for confirmation.
	 */
	private boolean jtFlag = false;
	
	/**
	 * Set before the camera starts and again by a crop result; saveData sends whatever it holds,
	 * including null.
	 */
	private String userImagePath = null;
	/**
	 * Becomes true only through handler message 261 and is never reset while the screen is open.
	 */
	private boolean isPhotoChange = false;
	/**
	 * Created in onCreate and used only to fetch the profile again after a successful update.
	 */
	UserService userService;
}
