/*
 * Publishes a packed audio post: it gathers a sound path, a cover image, photos, a caption, a
 * date, an optional location, a privacy flag and one share target, then hands them to a background
 * service. onCreate reads the intent, picks the sound source, fills the visible card, renders an
 * off-screen copy of that card to a JPEG cover, and resolves the image files. The multi-photo
 * editor supplies its photos, tag JSON and date through the intent. Otherwise content comes from
 * static getters on OptimizeMediaActivity and OptimizeCutActivity. Pressing post builds a
 * PackEntity, starts the upload service, clears shared static bitmaps and finishes.
 */
package com.melvevan.record.pack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edmodo.cropper.util.CommonFinal;
import com.edmodo.cropper.util.CommonUtils;
import com.example.soundtouchdemo.OptimizeMediaActivity;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.bean.ConcernBean;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.record.SetLocationActivity;
import com.melvevan.record.entity.PackEntity;
import com.melvevan.record.service.PackPublishService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频打包之后  发布音频
 * 
 */
public class PackPublishActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	public static int COMMIT_CODE = 1;
	private static final String PUBLICE_OFF = "0";
	private static final String PUBLICE_ON = "1";
	private Button backBtn;// 返回按钮
	private ImageView photoIv;// 显示封面的背景
	private TextView descTv;// 文本信息
	private TextView timeTv;// 时间信息
	private ImageView locationIconIv;// 位置图标
	private TextView locationTv;// 位置文本
	private LinearLayout nextLL;// 下个页面
	private ImageView switchIv;// 隐私开关
	private RadioGroup shareRg;// 分享
	private TextView postTv;// 发布

	private Typeface tf;
	private File imageFileCutUrl;

	/**
	 * Request code for SetLocationActivity; onActivityResult handles a result only when it carries
	 * this code and the location result code.
	 */
	private final int GET_LOCATION_REQUEST_CODE = 0x10;
	private boolean isSyncFriend = true;// 是否同步给好友
	private boolean isSyncQQ;
	private boolean isSyncSina;
	private boolean isSwitch;
	/**
	 * Sent to the server as cont_publice: "1" (public) until the privacy switch turns on, which
	 * makes it "0".
	 */
	private String publice = PUBLICE_ON;
	boolean visible = true;
	/**
	 * Guards the post button so that a second tap shows a toast instead of starting a second
	 * upload.
	 */
	private boolean hasPublish;
	String address;
	String soundUrl;
	private List<File> imageList = null;
	File imageFileUrl, imageCoverFileUrl, soundFileUrl;
	String labelJson;
	/** The multi-photo editor's saved photos and day; null when the media screen led here. */
	ArrayList<String> editorPhotos;
	String editorDate;
	/**
	 * "selectUrl" or "recordUrl", depending on which sound extra was used; it stays null when
	 * neither was sent.
	 */
	private String type;

	View viewImage;
	PackPublishService service;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_publish_photo_post);

		// Cleared on every entry; only the back button sets it to true again.
		OptimizeMediaActivity.isPaushBack = false;

		tf = Typeface.createFromAsset(getAssets(), "fonts/xjlFont.ttf");
		hasPublish = false;
		service = new PackPublishService(getApplicationContext());
		// The multi-photo editor sends its photos, their tags' JSON and the day: they are published
		// instead of the media screen's crop, caption and time.
		editorPhotos = getIntent().getStringArrayListExtra("datas");
		labelJson = getIntent().getStringExtra("json");
		editorDate = getIntent().getStringExtra("date");

		// 声音传入的路径
		String recordUrl = getIntent().getStringExtra("soundUrl");
		String selectUrl = getIntent().getStringExtra("soundSelectUrl");

		// When both sound extras are present, the selected file wins over the recording, as in the
		// final else branch.
		if (recordUrl == null && selectUrl != null) {
			soundUrl = selectUrl;
			type = "selectUrl";
		} else if (recordUrl != null && selectUrl == null) {
			soundUrl = recordUrl;
			type = "recordUrl";
		} else if (recordUrl == null && selectUrl == null) {
			// Neither extra was sent, so type stays null and publish() sends an empty soundUrl.
			soundUrl = "";
		} else {
			soundUrl = selectUrl;
			type = "selectUrl";
		}

		initView();
		initListener();

		// 设置布局背景的属性  使用set的方式进行设置
		String imagePath = setLayoutForImageUrl();
		setForFileUrl(imagePath, soundUrl);

	}

	/**
	 * 使用 inflate一个view的方式 通过获取view的drawing cache的方式生成封面图并保存
	 * @return 图片地址
	 */
	@SuppressLint("InflateParams")
	private String setLayoutForImageUrl() {
		// The cover layout is inflated detached from any window, so it has to be measured and laid
		// out by hand before its drawing cache holds pixels.
		View coverView = LayoutInflater.from(PackPublishActivity.this).inflate(
				R.layout.record_publish_photo_post_cover_image, new LinearLayout(this), false);
		FileOutputStream fos = null;
		try {
			ImageView photoIvClone = (ImageView) coverView
					.findViewById(R.id.iv_record_publish_photo);
			photoIvClone.setImageBitmap(editorPhotos != null ? BitmapFactory.decodeFile(editorPhotos.get(0)) : OptimizeCutActivity.getNewImage());
			TextView descTvClone = (TextView) coverView
					.findViewById(R.id.tv_post_desc);
			descTvClone.setTypeface(tf);
			descTvClone.setText(editorPhotos != null ? "" : OptimizeMediaActivity.getDesc());
			TextView timeTvClone = (TextView) coverView
					.findViewById(R.id.tv_post_time);
			timeTvClone.setTypeface(tf);
			timeTvClone.setText(editorPhotos != null ? editorDate : OptimizeMediaActivity.getTime());

			coverView.setDrawingCacheEnabled(true);
			// UNSPECIFIED specs let the view take its natural size, so the bitmap matches the
			// content's own dimensions rather than the screen's.
			coverView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			coverView.layout(0, 0, 
					coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
			Bitmap bitmap = coverView.getDrawingCache();
			if (bitmap != null) {
				// Creates the target directory before the stream is opened, because
				// FileOutputStream fails if the parent directory is missing.
				new File(CommonFinal.SAVE_SD_C_I).mkdirs();
				fos = new FileOutputStream(
						CommonFinal.SEND_COVER_IMG);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} catch (Exception e) {
			// 封面图片生成失败
			ToastUtils.centerToast(getApplicationContext(), "获取cover图片失败");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The fixed path is returned even when rendering or saving failed; setForFileUrl then
		// checks whether a file can actually be opened there.
		return CommonFinal.SEND_COVER_IMG;
	}

	/**
	 * 设置图片的路径
	 */
	private void setForFileUrl(String imagePathUrl, String soundPathUrl) {
		try {
			// Default image list: the cropped image first, then the source image, so imgnum is 2
			// unless editor photos replace them.
			imageFileUrl = new File(OptimizeCutActivity.getImagePath());
			imageFileCutUrl = new File(OptimizeCutActivity.getImageCutPath());

			soundFileUrl = new File(soundPathUrl);

			imageCoverFileUrl = new File(imagePathUrl);

			imageList = new ArrayList<File>();
			imageList.add(imageFileCutUrl);
			imageList.add(imageFileUrl);
			// Editor mode replaces both defaults: for example, three editor photos give a
			// three-item list, and imageFileUrl becomes the first of them.
			if (editorPhotos != null) {
				imageList.clear();
				for (String photo : editorPhotos) {
					imageList.add(new File(photo));
				}
				imageFileUrl = imageList.get(0);
			}
		} catch (Exception e2) {
			ToastUtils.centerToast(getApplicationContext(),
					"setForFileUrl fail!");
		}

		// 图片的测试路径
		if (!testUrlsInvalidation(imageFileUrl) && !testUrlsInvalidation(imageCoverFileUrl))
			finish();
	}

	/**
	 * 测试传递进来的音频图片存放的位置
	 * @param testUrls 测试路径的文件
	 * @return 是否可以存在
	 */
	private boolean testUrlsInvalidation(File testUrls) {
		// Opens and closes a stream just to probe the file; only FileNotFoundException counts as
		// missing, and any other IOException still counts as present.
		try {
			new FileInputStream(testUrls).close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.btn_back);
		photoIv = (ImageView) findViewById(R.id.iv_record_publish_photo);
		photoIv.setImageBitmap(editorPhotos != null ? BitmapFactory.decodeFile(editorPhotos.get(0)) : OptimizeCutActivity.getNewImage());
		descTv = (TextView) findViewById(R.id.tv_post_desc);
		descTv.setText(editorPhotos != null ? "" : OptimizeMediaActivity.getDesc());
		descTv.setTypeface(tf);
		timeTv = (TextView) findViewById(R.id.tv_post_time);
		timeTv.setTypeface(tf);
		timeTv.setText(editorPhotos != null ? editorDate : OptimizeMediaActivity.getTime());
		locationIconIv = (ImageView) findViewById(R.id.record_position_show_icon);
		locationTv = (TextView) findViewById(R.id.record_position_show_text);
		nextLL = (LinearLayout) findViewById(R.id.ll_show_location);
		switchIv = (ImageView) findViewById(R.id.record_visibility_switch);
		shareRg = (RadioGroup) findViewById(R.id.rg_share);
		shareRg.setOnCheckedChangeListener(this);
		postTv = (TextView) findViewById(R.id.tv_post);
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
		nextLL.setOnClickListener(this);
		switchIv.setOnClickListener(this);
		postTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
            // Sets the flag that onCreate cleared, so leaving by this button is distinguishable
            // from leaving by publishing.
            OptimizeMediaActivity.isPaushBack = true;
			finish();
			break;
		case R.id.ll_show_location:
			// 显示当前定位地点
			Intent intent = new Intent(this, SetLocationActivity.class);
			startActivityForResult(intent, GET_LOCATION_REQUEST_CODE);
			break;
		case R.id.record_visibility_switch:
			// 隐私按钮的切换
			isSwitch = !isSwitch;
			if (isSwitch) {
				switchIv.setImageResource(R.drawable.record_switch_on);
				publice =PUBLICE_OFF;
			} else {
				switchIv.setImageResource(R.drawable.record_switch_off);
                publice = PUBLICE_ON;
			}
			break;
		case R.id.tv_post: // 发布
			// hasPublish is set after publish() returns; publish() itself finishes the activity,
			// so later taps only reach the toast while it is closing.
			if (!hasPublish) {
				publish();
				hasPublish = true;
			} else {
				ToastUtils.centerToast(getApplicationContext(), "发布中,请勿重复点击");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 发布的操作
	 */
	private void publish() {
		// Editor posts carry no caption and use the editor's date; otherwise both come from the
		// media screen's static getters.
		String titleCont = editorPhotos != null ? "" : OptimizeMediaActivity.getDesc();
		String dateName = editorPhotos != null ? editorDate : OptimizeMediaActivity.getTime();
		String playAddress = address != null ? address : "";

		PackEntity pack = new PackEntity();

		// Only a selected sound path goes into soundUrl; a recording is sent through
		// cont_sound_url as a File instead.
		if ("selectUrl".equals(type)) {
			// 当传递音频路径进来的时候
			pack.soundUrl = soundUrl;
		} else {
			pack.soundUrl = "";
		}

		// Without the editor's tags this is the four-letter text "null", not a null reference.
		pack.labeljson = String.valueOf(labelJson);// 标签内容
		pack.cont_address = playAddress;// 位置信息
		pack.cont_contenttitle = (titleCont == null) ? "" : titleCont;// 内容信息
		// A null date falls back to the current system date from CommonUtils.
		pack.cont_contentdate = (dateName == null) ? CommonUtils
				.getSystemDate() : dateName;// 时间
		pack.cont_cover_url = imageCoverFileUrl;// cover 主图片  用于背景
		// Null when nothing exists at the sound path, so a missing recording is sent as no audio
		// instead of a broken file reference.
		pack.cont_sound_url = soundFileUrl.exists() ? soundFileUrl : null;// 音频
		pack.cont_images_url = imageList;// 图片resource
		pack.cont_publice = publice;// 是否公开
		pack.imgnum = imageList.size();// 图片的数量

		// 启动Service 上传打包数据至服务器
		Intent intent1 = new Intent("com.melvevan.record.service.PackService");
		// A service is started by action only within the app's own package (explicit since Android 5).
		intent1.setPackage(getPackageName());
		// The whole PackEntity travels as an intent extra, so it must be serializable or
		// parcelable for startService to deliver it.
		intent1.putExtra("packData", pack);
		intent1.putExtra("coverUrl", imageCoverFileUrl.toString());
		// 是否须同步
		intent1.putExtra("syncFriends", isSyncFriend);
		intent1.putExtra("syncQQ", isSyncQQ);
		intent1.putExtra("syncSina", isSyncSina);
		startService(intent1);

		// Runs right after startService, without waiting for the upload, so "publishing" is shown
		// and the screen closes while the service works.
		publishSuccess();
	}

	/**
	 * 返回到主页面
	 */
	private void publishSuccess() {
		ToastUtils.centerToast(getApplicationContext(), "正在发布...");
		// Drops the static preview and crop bitmaps so that they don't outlive this flow.
		RecordPackPhotoActivity.previewBitmap = null;
		OptimizeCutActivity.newImageBitmap = null;
		// 257 is the result code delivered to the activity that started this one;
		// Storage.isChangeToHome is set alongside it.
		setResult(257);
		Storage.isChangeToHome = true;
		finish();
		//发送一条消息
		EventBus.getDefault().post(new ConcernBean());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == SetLocationActivity.POSITIONRESULTRECODE
				&& requestCode == GET_LOCATION_REQUEST_CODE) {
			// A null location resets the label and icon to the grey "show location" state; a blank
			// one leaves the previous display unchanged.
			address = data.getStringExtra("location");
			if (address != null) {
				if (!"".equals(address.trim())) {
					locationTv.setText(address);
					locationTv.setTextColor(getResources().getColor(
							android.R.color.black));
					locationIconIv.setImageResource(R.drawable.record_position_green);
					ToastUtils.centerToast(getApplicationContext(), address);
				}
			} else {
				locationTv.setText("显示位置");
				locationIconIv
						.setImageResource(R.drawable.record_position_gray);
				locationTv.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three flags are cleared first, so exactly one target stays true afterward, and none
		// if the checked id matches no case.
		isSyncFriend = false;
		isSyncSina = false;
		isSyncQQ = false;
		switch (checkedId) {
		case R.id.rb_share_friend:
			isSyncFriend = true;
			break;
		case R.id.rb_share_sina:
			isSyncSina = true;
			break;
		case R.id.rb_share_qq:
			isSyncQQ = true;
			break;
		default:
			break;
		}
	}
}
