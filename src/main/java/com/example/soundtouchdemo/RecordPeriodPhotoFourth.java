/*
 * Lets the user preview a recording with one of four voice effects and pass the chosen audio to
 * PackPublishActivity. onCreate reads dataPath and savePath from the intent. Each effect row's
 * click highlights its label and goes through onclickSoundNewFile and playRecording, which play
 * dataPath plus a file name and first generate that file from savePath with SoundTouchClient when
 * it is missing. The single mediaPlayer field is replaced on each play, and sendNewSound keeps the
 * last path that started, which the next button forwards.
 */
package com.example.soundtouchdemo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.util.CommonFinal;
import com.show.api.util.StringUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.record.pack.OptimizeCutActivity;
import com.melvevan.record.pack.PackPublishActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordPeriodPhotoFourth extends BaseActivity implements
		View.OnClickListener {
	private static final int MESSAGETYPE_01 = 1;
	/**
	 * Hold the file name last picked for each effect; they are static, so they outlive this
	 * activity.
	 */
	public static String userXHSoundName;
	public static String userDSSoundName;
	public static String userJSSoundName;

	// 控件
	private Button backBtn;
	private TextView nextTv;

	private TextView cancleTv;
	private TextView descTv;
	private RelativeLayout yuanRl,yellowRl,uncleRl,jiasuRl;

	private EditText descEt;
	private ImageView photoIv;

	// 录制文件相关参数
	private String savePath, fileP;
	private String dataPath;
	ArrayList<String> dataFilePathlist;
	boolean flagBack;
	private MediaPlayer mediaPlayer;// 播放音频软件
	private TextView timeTv;// 时间TextView
	private String nameFlag;
	boolean flag = false;
	boolean flagDown = false;
	private SoundTouchClient soundTouchClient;
	private float tempo = 0.0f;
	private float rate = 0.0f;
	/**
	 * Cleared around the start1 call; onclickSoundNewFile refuses clicks while it is false.
	 */
	private boolean isCreateSound;
	private String sendNewSound;
	
	private TextView yuanTv,yellowTv,uncleTv,jiasuTv;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_publish_photo_fourth);
		// Starts with the shared flag cleared, so onclickSoundNewFile takes its first branch
		// unless other code sets the flag.
		OptimizeMediaActivity.isPaushBack = false;
		isCreateSound = true;

		// 接收 存储文件的路径
		Intent intent = getIntent();
		dataPath = intent.getStringExtra("dataPath");
		savePath = intent.getStringExtra("savePath");
		// Keeps only the last path segment, e.g. "/a/record/x.mp3" gives "x.mp3"; the original row
		// plays dataPath plus this name.
		fileP = savePath.substring(savePath.lastIndexOf("/") + 1);

		initView();

	}

	private void initView() {
		yuanRl = (RelativeLayout) findViewById(R.id.rl_yuansheng);
		yuanRl.setOnClickListener(this);
		yellowRl = (RelativeLayout) findViewById(R.id.rl_xiaohuangren);
		yellowRl.setOnClickListener(this);
		uncleRl = (RelativeLayout) findViewById(R.id.rl_dashu);
		uncleRl.setOnClickListener(this);
		jiasuRl = (RelativeLayout) findViewById(R.id.rl_jiasu);
		jiasuRl.setOnClickListener(this);
		
		// This asset font is applied to the description and time labels.
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"fonts/xjlFont.ttf");
		backBtn = (Button) findViewById(R.id.btn_back);
		buildQuitButton(backBtn);
		nextTv = (TextView) findViewById(R.id.record_fourth_next);
		nextTv.setOnClickListener(this);

		cancleTv = (TextView) findViewById(R.id.record_fourth_cancle);
		buildQuitButton(cancleTv);

		descEt = (EditText) findViewById(R.id.et_record_publish_desc);
		descEt.setVisibility(View.GONE);
		descTv = (TextView) findViewById(R.id.tv_record_publish_desc);
		descTv.setTypeface(tf);
		descTv.setVisibility(View.VISIBLE);
		descTv.setText(OptimizeMediaActivity.getDesc());
		timeTv = (TextView) findViewById(R.id.tv_record_publish_time);
		timeTv.setTypeface(tf);
		timeTv.setText(OptimizeMediaActivity.getTime());
		photoIv = (ImageView) findViewById(R.id.iv_record_publish_photo);
		photoIv.setImageBitmap(OptimizeCutActivity.getNewImage());
		
		yuanTv = (TextView) findViewById(R.id.tv_yuansheng);
		yuanTv.setOnClickListener(this);
		yellowTv = (TextView) findViewById(R.id.tv_xiaohuangren);
		yellowTv.setOnClickListener(this);
		uncleTv = (TextView) findViewById(R.id.tv_dashu);
		uncleTv.setOnClickListener(this);
		jiasuTv = (TextView) findViewById(R.id.tv_jiasu);
		jiasuTv.setOnClickListener(this);
	}

	/**
	 * 播放文件
	 * 
	 * @param path
	 */
	private void playmedia(String path) {
		try {
			// A failed prepare or start releases the player and shows a toast.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Any previous player is released above, so at most one player is held at a time.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			// prepare() is synchronous and blocks until the file is ready or throws, which sends
			// control to the catch.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			ToastUtils.centerToast(getApplicationContext(), "播放失败！");
		}
	}

	/**
	 * 播放录音，变声文件不存在时先生成
	 */
	public void playRecording(String fileNames, float tempoChange, int pitch,
			float mrate, int sampleRate) {

		File file = new File(savePath);
		// Nothing plays or is generated until the recording at savePath exists.
		if (file.exists()) {
			if (!TextUtils.isEmpty(fileNames)) {

				File mfile = new File(dataPath + fileNames);
				if (!OptimizeMediaActivity.isPaushBack) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
				}
				if (mfile.exists()) {
					playmedia(dataPath + fileNames);
				} else {
					// Generation runs on this thread before playback, so the new file exists by
					// the time playmedia opens it.
					setThreadCreateSoundFiles(fileNames, tempoChange, pitch,
							mrate, sampleRate);
					playmedia(dataPath + fileNames);
				}

				// The last file that played becomes what the next step sends.
				if (mediaPlayer != null) {
					sendNewSound = dataPath + fileNames;
				}
			}

		} else {
			ToastUtils.centerToast(this.getApplicationContext(), "请先录音！");
		}
	}

	private void setThreadCreateSoundFiles(String fileNames, float tempoChange,
			int pitch, float mrate, int sampleRate) {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		isCreateSound = false;
		// Reads savePath and writes the effect output to dataPath plus fileNames using pitch,
		// tempo and sample rate; mrate is not passed on.
		soundTouchClient = new SoundTouchClient(null);
		soundTouchClient.start1(savePath, dataPath + fileNames, pitch,
				tempoChange, sampleRate);
		isCreateSound = true;
		Message msg_listData = new Message();
		msg_listData.what = MESSAGETYPE_01;
		handler.sendMessage(msg_listData);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	/**
	 * 销毁播放器，没有播放器时关闭页面
	 */
	public void puaseMediaPlayer() {
		// onDestroy calls this, so when no player exists finish() runs during destruction; the
		// next button calls it only when a player exists.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mediaPlayer.release();
			mediaPlayer = null;
		} else {
			finish();
			return;
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_yuansheng:
			setTextBackground(yuanTv);
			// If dataPath plus fileP is missing, playRecording generates it with tempo, pitch and
			// sample rate all zero.
			playRecording(fileP, 0, 0, 0, 0);
			break;
		case R.id.rl_xiaohuangren:
			userXHSoundName = CommonFinal.SOUND_A_F_N;
			// Arguments map to tempoChange 0, pitch 9 and sampleRate 55000; "sound2" is the map
			// key caching this row's file name.
			onclickSoundNewFile(yellowTv, userXHSoundName, "sound2", 0, 9,55000);

			break;

		case R.id.rl_dashu:
			userDSSoundName = CommonFinal.SOUND_B_F_N;
			onclickSoundNewFile(uncleTv, userDSSoundName, "sound3", 0, -3,44100);
			break;
			
		case R.id.rl_jiasu:
			userJSSoundName = CommonFinal.SOUND_C_F_N;
			// Here tempoChange is 70 and pitch 0, with sampleRate 45000.
			onclickSoundNewFile(jiasuTv, userJSSoundName, "sound4", 70, 0,45000);
			break;

		case R.id.record_fourth_next:// 录音下一步
			if (mediaPlayer != null) {
				puaseMediaPlayer();
			}
			Intent intent = new Intent(this, PackPublishActivity.class);
			// Prefers the last effect file that played; with none, the raw recording at savePath
			// is sent.
			if (sendNewSound != null && !"".equals(sendNewSound)) {
				intent.putExtra(CommonFinal.SOUND_I, sendNewSound);
			} else {
				if (!savePath.equals("") && savePath != null) {
					intent.putExtra(CommonFinal.SOUND_I, savePath);
				}
			}
			
			// onActivityResult switches on the result code only, so request code 36 is not
			// checked.
			startActivityForResult(intent, 36);

			break;

		default:
			break;
		}

	}

	private void onclickSoundNewFile(TextView tvName,String fileSoundName, String mapSoundKey, float tempoChange,
			int pitch,int sampleRate) {
		// The label is highlighted even when the click is then refused below.
		setTextBackground(tvName);
		if (!isCreateSound) {
			ToastUtils.centerToast(getApplicationContext(), "缓存中，请稍等！");
			return;
		}else{
			// With the flag cleared, the constant name is always used and stored under the key.
			// With it set, the stored name is reused: first click on "sound2" plays SOUND_A_F_N
			// and stores it, later clicks play the stored name.
			if (!OptimizeMediaActivity.isPaushBack) {
				playRecording(fileSoundName, tempoChange, pitch,
						(float) 0.0, sampleRate);
				map.put(mapSoundKey, fileSoundName);
			} else {
				if (StringUtils.isEmpty(map.get(mapSoundKey))) {
					playRecording(fileSoundName, tempoChange, pitch,
							(float) 0.0, sampleRate);
					map.put(mapSoundKey, fileSoundName);
				} else {
					playRecording(map.get(mapSoundKey), tempoChange, pitch,
							(float) 0.0, sampleRate);
				}
			}
		}
	}

	/**
	 * Initialized with the instance, so it exists before any click; onDestroy clears it and sets
	 * it to null.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onDestroy() {
		// The player is released before super.onDestroy().
		puaseMediaPlayer();
		if (map != null) {
			map.clear();
			map = null;
		}
		super.onDestroy();
	}

	/**
	 * Resets all four labels to the unselected look, then marks only tv, so exactly one label is
	 * highlighted.
	 */
	public void setTextBackground(TextView tv) {
		yuanTv.setBackground(getResources().getDrawable(R.drawable.bianshengkuang_unselected));
		yuanTv.setTextColor(getResources().getColor(R.color.black));
		yellowTv.setBackground(getResources().getDrawable(R.drawable.bianshengkuang_unselected));
		yellowTv.setTextColor(getResources().getColor(R.color.black));
		uncleTv.setBackground(getResources().getDrawable(R.drawable.bianshengkuang_unselected));
		uncleTv.setTextColor(getResources().getColor(R.color.black));
		jiasuTv.setBackground(getResources().getDrawable(R.drawable.bianshengkuang_unselected));
		jiasuTv.setTextColor(getResources().getColor(R.color.black));
		
		tv.setBackground(getResources().getDrawable(R.drawable.bianshengkuang_selected));
		tv.setTextColor(getResources().getColor(R.color.unchcked));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Passes 257 back to this activity's caller and closes, so the next screen's finish also
		// closes this one.
		case 257:
			setResult(257);
			this.finish();
			break;

		}
	}
}
