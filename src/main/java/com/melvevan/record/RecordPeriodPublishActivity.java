/*
 * Final screen of period publishing. It receives the RecordPackPeriodRequestParams built by the
 * earlier screens under "datas", and lets the user set visibility, a location (request 16), music
 * (request 769, result 514) and text. The publish button copies these into params and calls
 * PeriodPublishService.publishPeriod. A successful response is passed to the handler; if its JSON
 * "code" is "200", it shows a toast, sets result 257 and finishes, and the cover screens then
 * close in turn through their base class. Failure only shows a toast.
 */
package com.melvevan.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.MusicEntity;
import com.melvevan.record.entity.RecordPackPeriodRequestParams;
import com.melvevan.record.service.PeriodPublishService;

public class RecordPeriodPublishActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values written to pack_publice; visibility starts on, so publice starts as "1".
	 */
	private static final String PUBLICE_ON = "1";
	private static final String PUBLICE_OFF = "0";
	private TextView btnBack;
	private TextView title;

	private ImageView btnVisibility;
	private ImageView btnSyncFriend;
	private ImageView btnSyncSina;
	private ImageView btnSyncQQ;
	private View btnPublish;
	private View btnShowLocation;
	/**
	 * Request code for SetLocationActivity; onActivityResult also requires its
	 * POSITIONRESULTRECODE before reading the location.
	 */
	private final int GET_LOCATION_REQUEST_CODE = 16;
	MusicEntity music;

	// 内容区域存在变量
	private EditText content;
	private View btnMusic;
	private TextView location;
	public static final String LOCATION_TIPS = "显示位置";
	private ImageView locationIcon;

	// 状态处理变量
	boolean visible = true;
	boolean syncFriend = false;
	boolean syncSina = false;
	boolean syncQQ = false;
	/**
	 * Sent as pack_address even if no location was ever chosen. A location result without the
	 * extra sets it to null, and that null is then sent.
	 */
	private String address = "";
	private String publice = "1";
	PeriodPublishService service;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			System.out.println("返回结果---" + result);
			// Any code other than "200" is ignored: no toast, and the screen stays open.
			if ("200".equals(JSON.parseObject(result).getString("code"))) {
				publishSeccessNotice();
			}
		};
	};
	private TextView musicMessage;
	RecordPackPeriodRequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pack_publish_layout);
		params=(RecordPackPeriodRequestParams) getIntent().getSerializableExtra("datas");
		service=new PeriodPublishService(getApplicationContext());
		initViews();
		bindFunctions();
	}

	private void initViews() {
		btnBack = (TextView) findViewById(R.id.record_actionbar_button_cancel);
		title = (TextView) findViewById(R.id.record_actionbar_title);
		title.setVisibility(View.GONE);
		btnBack.setText("返回");

		btnVisibility = (ImageView) findViewById(R.id.record_visibility_switch);
		btnShowLocation = findViewById(R.id.record_publish_show_location);
		btnPublish = findViewById(R.id.record_gerneral_publish_button);

		content = (EditText) findViewById(R.id.record_general_content_edit);
		btnMusic = findViewById(R.id.record_general_content_edit_music);
		musicMessage = (TextView) findViewById(R.id.record_general_content_edit_music_message);
		location = (TextView) findViewById(R.id.record_position_show_text);
		locationIcon = (ImageView) findViewById(R.id.record_position_show_icon);

	}

	private void bindFunctions() {
		btnVisibility.setOnClickListener(this);
		btnShowLocation.setOnClickListener(this);
		btnPublish.setOnClickListener(this);

		btnMusic.setOnClickListener(this);
		buildQuitButton(btnBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_visibility_switch:
			// Each click flips visible and publice follows it: shown gives "1", hidden gives "0".
			visible = visible ? false : true;
			if (visible) {
				btnVisibility.setImageResource(R.drawable.record_switch_off);
				publice = PUBLICE_ON;
			} else {
				btnVisibility.setImageResource(R.drawable.record_switch_on);
				publice = PUBLICE_OFF;
			}
			break;
		case R.id.record_publish_show_location:
			Intent intent = new Intent(
					"com.melvevan.record.SetLocationActivity");
			startActivityForResult(intent, GET_LOCATION_REQUEST_CODE);
			break;
		case R.id.record_gerneral_publish_button:
			params.pack_address = address;
			params.pack_publice = publice;
			params.pack_content=content.getText().toString();
			// Music fields are set only after a selection came back from the music screen;
			// otherwise they keep whatever the incoming params held.
			if(music!=null){
				params.pack_mp3_author=music.singername;
				params.pack_mp3_name=music.songname;
				params.pack_mp3_url=music.getRealM4A();
			}
			System.out.println("contentId-"+params.content_id);
			System.out.println("封面路径-"+params.pack_cover_url);
			System.out.println("碎片段标题-"+params.pack_packgetitle);
			System.out.println("最大时间-"+params.pack_maxtime);
			System.out.println("最小时间-"+params.pack_minitime);
			System.out.println("标题横坐标-"+params.pack_title_x);
			System.out.println("标题纵坐标-"+params.pack_title_y);
			service.publishPeriod(params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Message message=handler.obtainMessage();
					message.obj=responseInfo.result;
					handler.sendMessage(message);
				}
				
				@Override
				public void onFailure(HttpException error,
						String msg) {
					// On failure params are left filled, so pressing publish again resends the
					// same data.
					ToastUtils.centerToast(getApplicationContext(), "发布失败");
					
				}
			});
			break;

		case R.id.record_general_content_edit_music:
			Intent musicIntent = new Intent(
					"com.melvevan.record.RecordPeriodMusicSelectActivity");
			startActivityForResult(musicIntent, 769);
			break;
		}
	}

	private void publishSeccessNotice() {
		ToastUtils.centerToast(getApplicationContext(), "发布成功");
		// Result 257 is what RecordPeriodPublishBaseActivity watches for, so the cover edit screen
		// that started this one finishes too.
		setResult(257);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; a different result from the location screen leaves address and
		// the label untouched.
		if (resultCode == SetLocationActivity.POSITIONRESULTRECODE
				&& requestCode == GET_LOCATION_REQUEST_CODE) {
			address = data.getStringExtra("location");
			// A null extra resets the label to the gray tip. A blank but non-null string leaves
			// the label as it was, while address still holds the blank string.
			if (address != null) {
				if (!"".equals(address.trim())) {
					location.setText(address);
					location.setTextColor(getResources().getColor(
							android.R.color.black));
					locationIcon.setImageResource(R.drawable.record_position_green);
					ToastUtils.centerToast(getApplicationContext(), address);
				}
			} else {
				location.setText("显示位置");
				locationIcon.setImageResource(R.drawable.record_position_gray);
				location.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
			}
		} else if (requestCode == 769 && resultCode == 514) {
			music= (MusicEntity) data.getSerializableExtra("datas");
			if(music!=null){
				musicMessage.setText("碎片段音乐:"+music.singername + "-"+music.songname);
			}
		}
	}

}
