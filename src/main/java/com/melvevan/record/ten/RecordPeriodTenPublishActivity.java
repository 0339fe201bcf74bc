/*
 * Collects a caption, a public or private choice and an optional location for a ten-year collage
 * whose image paths arrive as intent extras, then hands it all to a background service and closes.
 * onCreate reads the extras and wires the views. The share button copies the fields into the
 * TenPublish object and starts the service once. The location comes back through onActivityResult.
 * publishSeccessNotice then returns result code 257 to the caller and finishes.
 */
package com.melvevan.record.ten;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.record.SetLocationActivity;

public class RecordPeriodTenPublishActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 发布部分数据
	 */
	/** 地址 */
	private String position;
	/**
	 * Filled in onCreate from the "imgAddressCode", "imgAddress", "firstImage" and "firstYear"
	 * extras; these four fields are only read when the share button copies them into tenPulish.
	 */
	private String codeimgAddress;
	private String imgAddress;
	private String firstImg;
	private String firstTime;
	private TextView textNumber;
	/**
	 * 控件
	 */
	private TextView btnBack;
	private EditText editText;
	/**
	 * Holds the text last reported by onTextChanged so that afterTextChanged can check its length.
	 */
	private CharSequence temp;
	private ImageView btnVisibility;
	private View btnShowLocation;
	private TextView tvLocation;
	private ImageView ivLocation;
	/** 选择位置的请求码 */
	private final int GET_LOCATION_REQUEST_CODE = 16;
	/**
	 * Button 是否可见
	 */
	boolean visible = true;
	/**
	 * 分享到朋友，微博，QQ按钮状态
	 */
	boolean syncFriend = false;
	boolean syncSina = false;
	boolean syncQQ = false;
	private FrameLayout publishshare;
	/** 十年分享实体类对象 */
	private TenPublish tenPulish = new TenPublish();
	/**
	 * 是否公开 ispublic 0：私密 1：公开
	 */
	private String ispublic = "1";
	private static final String PUBLICE_ON = "1";// 公开
	private static final String PUBLICE_OFF = "0";
	private ImageView btnSyncFriend;
	private ImageView btnSyncSina;
	private ImageView btnSyncQQ;
	/**
	 * Set to false on the first share tap, so later taps do nothing and the service is started at
	 * most once per screen.
	 */
	private boolean flag = true;// 是否允许发布

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pack_ten_publish_layout);
		Intent in = getIntent();
		Bundle bund = in.getExtras();
		imgAddress = bund.getString("imgAddress");
		codeimgAddress = bund.getString("imgAddressCode");
		firstImg = bund.getString("firstImage");
		firstTime = bund.getString("firstYear");
		initViews();
		bindFunctions();
		// With no logged-in user the session id is never set and the text watcher is never
		// attached, so neither the character counter nor the 100-character limit applies.
		if (Storage.user == null) {
			Toast.makeText(this, "请登陆", Toast.LENGTH_SHORT).show();
		} else {
			tenPulish.setUser_sessionid(Storage.user.getSessionId());
			InputMethodManager imm = (InputMethodManager) 
					getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The counter always shows the length of the current text, so after a cut it
					// reads 100.
					textNumber.setText(new StringBuilder(String.valueOf(
							s.length())).toString());
					// temp is assigned in onTextChanged, which runs before afterTextChanged, so it
					// is set by now. The limit is 100 characters: the text past it is cut off,
					// which runs this watcher once more with 100.
					if (temp.length() > 100) {
						Toast.makeText(RecordPeriodTenPublishActivity.this,
								"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
								.show();
						s.delete(100, s.length());
					}
				}
			});
		}
	}

	private void initViews() {
		publishshare = (FrameLayout) findViewById(R.id.record_gerneral_publish_button);
		btnBack = (TextView) findViewById(R.id.ten_publish_action_bar_return);
		textNumber = (TextView) findViewById(R.id.text_number);
		editText = (EditText) findViewById(R.id.record_general_content_ten_edit);
		/** 是否显示 */
		btnVisibility = (ImageView) findViewById(R.id.record_visibility_switch);
		btnShowLocation = findViewById(R.id.record_publish_show_location);
		tvLocation = (TextView) findViewById(R.id.record_position_show_text);
		ivLocation = (ImageView) findViewById(R.id.record_position_show_icon);
	}

	private void bindFunctions() {
		/**
		 * 按钮监听
		 */
		btnVisibility.setOnClickListener(this);
		btnShowLocation.setOnClickListener(this);
		// 返回
		buildQuitButton(btnBack);
		// 点击分享
		publishshare.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不允许编辑
				editText.setFocusable(false);
				// The fields are read at tap time, so any location or visibility change made
				// before the tap is included.
				if (flag) {
					flag = false;
					tenPulish.setDe_fst_time(firstTime);// 第一张年份
					tenPulish.setDe_img_url(imgAddress);
					tenPulish.setDe_imgqrcode_url(codeimgAddress);
					tenPulish.setDe_fst_img_url(firstImg);// 第一张图片地址
					tenPulish.setDe_address(position);// 所在位置
					// 编辑框内容
					tenPulish.setDe_content(editText.getText().toString());
					tenPulish.setDe_publice(ispublic);
					// 调用后台service
					Intent intent = new Intent(
							"com.melvevan.record.ten.servie.DecadePublishService");
					// A service is started by action only within the app's own package (explicit since Android 5).
					intent.setPackage(getPackageName());
					// Passing tenPulish as an extra requires TenPublish to be Serializable or
					// Parcelable.
					intent.putExtra("packData", tenPulish);
					intent.putExtra("coverUrl", firstImg);
					intent.putExtra("syncFriends", syncFriend);
					intent.putExtra("syncQQ", syncQQ);
					intent.putExtra("syncSina", syncSina);
					startService(intent);
					publishSeccessNotice();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.record_visibility_switch:
			// visible starts true and ispublic starts at "1". The first tap makes visible false,
			// shows the record_switch_on image and sets ispublic to "0" (private). A second tap
			// restores "1".
			visible = !visible;
			if (visible) {
				btnVisibility
						.setImageResource(R.drawable.record_switch_off);
				ispublic = PUBLICE_ON;// 公开
			} else {
				btnVisibility.setImageResource(R.drawable.record_switch_on);
				ispublic = PUBLICE_OFF;// 私密

			}
			break;

		case R.id.record_publish_show_location: // 设置显示地理位置
			// Opens the location picker by its action with request code 16; the chosen place is
			// handled in onActivityResult.
			Intent intent = new Intent(
					"com.melvevan.record.SetLocationActivity");
			startActivityForResult(intent,
					GET_LOCATION_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	// 获取位置返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request or result code are ignored. A null location resets the
		// label to the grey "显示位置" state. A whitespace-only location leaves the views unchanged,
		// but that string is still kept in position and published as the address.
		if (resultCode == SetLocationActivity.POSITIONRESULTRECODE
				&& requestCode == GET_LOCATION_REQUEST_CODE) {
			position = data.getStringExtra("location");
			if (position != null) {
				if (!"".equals(position.trim())) {
					tvLocation.setText(position);
					tvLocation.setTextColor(getResources().getColor(
							android.R.color.black));
					ivLocation.setImageResource(R.drawable.record_position_green);
					ToastUtils.centerToast(getApplicationContext(),
							data.getStringExtra("location"));
				}
			} else {
				tvLocation.setText("显示位置");
				tvLocation.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				ivLocation.setImageResource(R.drawable.record_position_gray);
			}
		}
	}

	/**
	 * 发布成功
	 */
	private void publishSeccessNotice() {
		ToastUtils.centerToast(this, "正在发布十年");
		// The caller receives 257. The screen finishes right after startService, so the upload
		// carries on in the service.
		setResult(257);
		finish();
	}
}
