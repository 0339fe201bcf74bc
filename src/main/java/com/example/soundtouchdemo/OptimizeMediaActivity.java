/*
 * Records a voice clip while a button is held and shows the elapsed seconds. It then lets the user
 * play the clip back unchanged or through SoundTouchClient conversions, or pick background music
 * from a server list, and passes the chosen sound path to PackPublishActivity. Which of three
 * panels is visible (tip, audition, music) decides what the back and next actions do, so every
 * path that changes the flow also toggles these panels. A timer thread posts ticks to mHandler,
 * which redraws the counter on the main thread. A date wheel dialog is built on the first tap of
 * the date text, and the static getDesc and getTime read the description and date back from the
 * static views.
 */
package com.example.soundtouchdemo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.util.CommonFinal;
import com.edmodo.cropper.util.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.show.api.util.StringUtils;
import com.melvevan.adapter.MusicAdapter;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.MusicBean;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.wheel.OnWheelScrollListener;
import com.melvevan.base.widget.wheel.WheelView;
import com.melvevan.bean.ConcernBean;
import com.melvevan.jintian.R;
import com.melvevan.me.set.MyWheelAdapter;
import com.melvevan.me.set.SetDialogUtil;
import com.melvevan.piece.service.MusicListService;
import com.melvevan.record.pack.OptimizeCutActivity;
import com.melvevan.record.pack.PackPublishActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces and registers itself on the views in initView, so one
 * onClick, onTouch, onCheckedChanged and onItemClick handle every widget on the screen.
 */
public class OptimizeMediaActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/** 音频的保存路径 */
	private static String dataPath = CommonFinal.SAVE_SD_C_S;
	/** 用户选择的大叔声音 */
	public static String userDSSoundName;
	/** 用户选择的加速声音 */
	public static String userJSSoundName;
	/** 用户选择的小黄人声音 */
	public static String userXHSoundName;
	@SuppressWarnings("unused")
	private boolean isFirst;
	private Resources res; 
	/**音乐来源 */
	private RadioGroup musicRg;
	private ImageView photoIv;
	private RelativeLayout  tipRl; 
	private RelativeLayout musicRl; 
	private RelativeLayout  uncleRl; 
	private RelativeLayout  yellowRl; 
	private MusicAdapter adapter;
	private RelativeLayout  auditonRl; 
	private RelativeLayout yuanRl; 
	private TextView yuanTv; 
	private Button soundBtn;
	private Button recordBtn;
	private RelativeLayout jiasuRl; 
	private TextView yellowTv,uncleTv,jiasuTv,belowCancelTv,belowNextTv,backTv ,nextTv; 
	/**
	 * Static so the static getTime can read it; it holds the view of whichever instance last ran
	 * initView.
	 */
	private static TextView timeTv;
	private TextView timeSound;
	private static String time;
	private MusicListService ms;
	private static String desc;
	/**
	 * Static for the same reason as timeTv, so the static getDesc can reach the text.
	 */
	private static EditText descEt;
	private TextView descTv; 
	/**
	 * Index in musicList of the chosen track, or -1 for none; it is reset whenever musicList is
	 * replaced so it never points into a different list.
	 */
	private int select = -1;
	private ListView musicLv;
	/**
	 * Tracks grouped by the server's soundType string; the keys "0", "1" and "2" match the
	 * NEWYEAR, POPULAR_DIALECT and MOVIE_SOUND radio buttons.
	 */
	private Map<String, List<MusicBean>> musicMap = new HashMap<>();
	private List<MusicBean> musicList = new ArrayList<>();
    /** 录音计时秒数 */
    private static int count  = 0;
    private static final int UPDATE_TEXTVIEW = 0;
    
    /**
     * Set on every release of the record button; doIntent treats it as proof that something was
     * recorded even when the file check fails.
     */
    private boolean isRecord;
    
    File folder;
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * In milliseconds: the first tick comes one second after the press, then one tick each second.
     */
    private static int delay = 1000;
    private static int period = 1000;
    

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Registration is undone in onDestroy; onEventMainThread then closes this screen whenever
		// a ConcernBean is posted.
		EventBus.getDefault().register(this);
		setContentView(R.layout.record_publish_photo_thrid);
		count = 0;
		isCreateSound = true;
		isPaushBack = false;
		initView();
		// Clears files from any earlier session so conversions are regenerated from the next
		// recording rather than replayed stale.
		init();//判断存放音频录音
		// The adapter starts with the empty list; initData fills it once the music panel is
		// opened.
		adapter = new MusicAdapter(this,musicList);
		musicLv.setAdapter(adapter);
		musicLv.setOnItemClickListener(this);
	}
	/**
	 * Runs on each tap of the music button. On success it replaces musicMap and shows category
	 * "0", matching NEWYEAR; on failure or unparsable data the previous lists stay in place.
	 */
	private void initData() {
		if (ms == null) {
			ms = new MusicListService(this);
		}
		ms.getMusicList("http://api.example/app/api/sound.php", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					Map<String, List<MusicBean>> parsed = getListFromJson(responseInfo.result);
					if (parsed != null) {
						musicMap = parsed;
						musicList = musicMap.get("0");
						select = -1;
						if (musicList != null) {
							adapter.setAdapter(musicList);
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	/**
	 * Returns null for null input, a non-200 code or a missing code field. The map is created
	 * before the loop, so a JSONException on a later item returns the items parsed so far.
	 * Example: two items with soundType "1" give {"1":[a, b]}, kept in server order.
	 */
	public Map<String, List<MusicBean>> getListFromJson(String jsonStr) {
		Map<String, List<MusicBean>> musicMap = null;
		if (jsonStr != null) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (200 == json.getInt("code")) {
					musicMap = new HashMap<>();
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String soundType = object.getString("soundType");
						MusicBean item = new MusicBean(object.getString("id"),
								soundType, object.getString("soundUrl"),
								object.getString("soundName"), false, false);
						// Groups items by soundType, appending to the existing list or starting a
						// new one.
						if (musicMap.containsKey(soundType)) {
							List<MusicBean> list = musicMap.get(soundType);
							list.add(item);
						} else {
							List<MusicBean> list = new ArrayList<>();
							list.add(item);
							musicMap.put(soundType, list);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return musicMap;
	}
	/**
	 * 递归删除文件夹里面的文件信息
	 *
	 * @param filepath
	 */
	public void del(String filepath) {
		folder = new File(filepath);

		if (folder.exists() && folder.isDirectory()) {
			if (folder.listFiles().length == 0) {
				return;
			} else {
				File delFile[] = folder.listFiles();
				int i = folder.listFiles().length;
				for (int j = 0; j < i; j++) {

					if (delFile[j].isDirectory()) {
						// A subdirectory is emptied first because File.delete fails on a directory
						// that still has entries.
						del(delFile[j].getAbsolutePath());
					}
					delFile[j].delete();
				}
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * Reached from next while the tip panel is showing. With no recording file and no release of
	 * the record button, it goes straight to publishing without a sound; otherwise it switches to
	 * the audition panel.
	 */
	public void doIntent(){
		file = new File(savePath);
		if(!file.exists() && !isRecord){
			Intent intent = new Intent(this,PackPublishActivity.class);
			startActivityForResult(intent, 36);
		}else{            
			timeSound.setText(String.valueOf(count));
			tipRl.setVisibility(View.GONE);
			auditonRl.setVisibility(View.VISIBLE);
			musicRl.setVisibility(View.GONE);
			nextTv.setVisibility(View.GONE);
			isRecord = false;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code: when a child returns 0x101, this
		// screen passes the same code up and closes, so the whole chain unwinds.
		switch (resultCode) {
		case 0x101:
			setResult(0x101);
			finish();
			break;
		default:
			break;
		}
		
	}
	private File file;
	private String  savePath =  dataPath + CommonFinal.SOUND_O_F_N ;
	/**
	 * The client used for recording; setThreadCreateSoundFiles replaces it with a fresh one for
	 * each conversion.
	 */
	private SoundTouchClient soundTouchClient = new SoundTouchClient(null);
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SoundTouchClient.toSoundFlag = true;
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:{
				isStop =  ! isStop;
  			if(!isStop){
  				startTimer();
  			}
				// Wiping the folder here deletes earlier converted files, so each variant is
				// converted again from the new recording.
				init();
				// Cleared so a converted path from the previous take is not published with the new
				// one.
				sendNewSound = null;
				soundTouchClient.start(savePath );
				break;
			 
		}
			
		case MotionEvent.ACTION_UP:{
			SoundTouchClient.toSoundFlag = true;
 			soundTouchClient.stop();
 			stopTimer();
 			isRecord = true;
			isStop =  !isStop;//录到3秒，可试听，可选择音乐
			// Reads the seconds shown on screen, because stopTimer has already set count to 0. At
			// three or more, it moves to the audition panel; below three, it shows a toast and the
			// user stays on the record panel.
			if(Integer.parseInt(timeSound.getText().toString()) >= 3){
				tipRl.setVisibility(View.GONE);
				auditonRl.setVisibility(View.VISIBLE);
				musicRl.setVisibility(View.GONE);
				nextTv.setVisibility(View.GONE);
				count = 0;
				updateTextView();
			}else{
				ToastUtils.centerToast(getApplicationContext(), "请多录一会,记得要3秒哦！");
				updateTextView();
 			}
 			
			break;
		}
			
		}
		return true; 	
	}
	/*******************************定时器开始*********************************/
	/**
	 * 开始计时器
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// run executes on the Timer's own thread, which must not touch views, so it
					// only posts a message and the handler does the drawing.
					sendMessage(UPDATE_TEXTVIEW);
					while (OptimizeMediaActivity.this.isPause) {
					}
					count ++;
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}

	private boolean isPause = false;
	private boolean isStop = true;

	/**
	 * 停止计时器
	 */
	private void stopTimer() {

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 0;
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(int id) {
		if (mHandler != null) {
			// Message.obtain takes a pooled message with what set to id and the handler as its
			// target.
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 在Handler中更新 textView
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TEXTVIEW:
					updateTextView();
					break;
			}
		}
	};

	/**
	 * 更新方法
	 */
	private void updateTextView() {
			timeSound.setText(String.valueOf(count));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		count = 0;
		timeSound.setText(String.valueOf(count));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		count = 0;
		timeSound.setText(String.valueOf(count));
		finish();
		// Releases the music preview player and the playback player before unregistering from
		// EventBus.
		if (adapter != null && adapter.player != null) {
			adapter.player.exit();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Any posted ConcernBean closes this screen; the back action on the tip or audition panel
	 * posts one itself.
	 */
	public void onEventMainThread(ConcernBean b) {
		if (this != null) {
			this.finish();
		}
	}
	/*******************************定时器结束*********************************/
	private Button birthBack, birthOk;
	private TextView whellViewTextView;
	private View birthMainView;
	private Dialog birthDialog;
	private WheelView yearView, monthView, dayView;
	private MyWheelAdapter yearAdapter;
	/** 可选年份数组 */
	private List<String> yearList;
	/** 可选月份数组 */
	private List<String> monthList;
	/** 可选日期数组 */
	private List<String> dayList;
	/** 可选年份索引号 */
	private int yearIndex;
	/** 可选月份索引号 */
	private int monthIndex;
	/** 可选日期索引号 */
	private int dayIndex;
	/** 最大年份 */
	private int max_Year;
	/** 最小年份 */
	private final int MIN_YEAR = 1910;
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	private MyWheelAdapter monthAdapter, dayAdapter;
	private String months[];
	private String days[];
	Date date;
	/**
	 * 初始化
	 */
	public void initBirth() {
		birthMainView = LayoutInflater.from(this).inflate(
				R.layout.pop_wheel_main, null);
		yearView = (WheelView) birthMainView.findViewById(R.id.year);
		monthView = (WheelView) birthMainView.findViewById(R.id.month);
		dayView = (WheelView) birthMainView.findViewById(R.id.day);
		birthOk = (Button) birthMainView.findViewById(R.id.done);
		birthBack = (Button) birthMainView.findViewById(R.id.back);
		// 弹窗名字
		whellViewTextView = (TextView) birthMainView.findViewById(R.id.whell_view_textview);
		res = this.getResources();
		months = res.getStringArray(R.array.months); // 取出月份的资源
		days = res.getStringArray(R.array.days_31); // 取出天数的资源
		date = new Date();
		String curentYear = yearFormat.format(date);
		max_Year = Integer.parseInt(curentYear);
		yearList = new ArrayList<String>();
		for (int i = MIN_YEAR; i <= max_Year; i++) {
			yearList.add(i + "");
		}
		monthList = Arrays.asList(months);
		dayList = Arrays.asList(days);
		yearAdapter = new MyWheelAdapter(this, yearList);
		monthAdapter = new MyWheelAdapter(this, monthList);
		dayAdapter = new MyWheelAdapter(this, dayList);

		yearView.setViewAdapter(yearAdapter);
		monthView.setViewAdapter(monthAdapter);
		dayView.setViewAdapter(dayAdapter);

		birthDialog = SetDialogUtil.creatDialog(this, birthMainView);

		// 年份滚轮添加监听事件
		yearView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Year only changes the day count in February. Example: with February and the 29th
				// selected (index 28), moving from 2024 to 2023 loads days_28, and because 28 > 27
				// the day resets to index 0.
				yearIndex = wheel.getCurrentItem();
				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				if (Integer.parseInt(month) == 2) {
					if (isLeapYear(year)) {
						// The size check skips rebuilding the adapter when the list already has
						// the right length.
						if (dayAdapter.list.size() != 29) {
							dayList = Arrays.asList(res
									.getStringArray(R.array.days_29));
							dayAdapter = new MyWheelAdapter(
									OptimizeMediaActivity.this, dayList);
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
							dayList = Arrays.asList(res
									.getStringArray(R.array.days_28));
							dayAdapter = new MyWheelAdapter(
									OptimizeMediaActivity.this, dayList);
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
		// 月份滚轮添加监听事件
		monthView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				monthIndex = wheel.getCurrentItem();
				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				// Parses the month text, so the months array must hold numeric strings. In a
				// 31-day month no clamp is needed, because any index from a shorter list still
				// fits.
				switch (Integer.parseInt(month)) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					if (dayAdapter.list.size() != 31) {
						dayList = Arrays.asList(res
								.getStringArray(R.array.days_31));
						dayAdapter = new MyWheelAdapter(
								OptimizeMediaActivity.this, dayList);
						dayView.setViewAdapter(dayAdapter);
						dayView.setCurrentItem(dayIndex);
					}
					break;
				case 2:
					if (isLeapYear(year)) {
						if (dayAdapter.list.size() != 29) {
							dayList = Arrays.asList(res
									.getStringArray(R.array.days_29));
							dayAdapter = new MyWheelAdapter(
									OptimizeMediaActivity.this, dayList);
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
							dayList = Arrays.asList(res
									.getStringArray(R.array.days_28));
							dayAdapter = new MyWheelAdapter(
									OptimizeMediaActivity.this, dayList);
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
				// Covers 4, 6, 9 and 11, and any other value, with 30 days.
				default:
					if (dayAdapter.list.size() != 30) {
						dayList = Arrays.asList(res
								.getStringArray(R.array.days_30));
						dayAdapter = new MyWheelAdapter(
								OptimizeMediaActivity.this, dayList);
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
				// Only records the index; the day count never depends on the chosen day.
				dayIndex = wheel.getCurrentItem();
			}
		});
		// 确定
		birthOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes year.month.day from the wheel texts to the date label and stores the
				// parts, so the next openBirth reopens on the confirmed date.
				birthDialog.dismiss();
				year = (String) yearAdapter.getItemText(yearIndex);
				month = (String) monthAdapter.getItemText(monthIndex);
				day = (String) dayAdapter.getItemText(dayIndex);
				timeTv.setText(year + "." + month + "." + day);
			}
		});
		// 取消
		birthBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birthDialog.dismiss();
			}
		});
	}

	/**
	 * Empty until the first confirm; openBirth then seeds them from today's date.
	 */
	private String year = "";
	private String month = "";
	private String day = "";

	/**
	 * 打开窗口
	 */
	public void openBirth() {
		if ("".equals(year)) {
			year = String.valueOf(max_Year);
			month = monthFormat.format(date);
			day = dayFormat.format(date);
		}
		yearIndex = yearList.indexOf(year);
		monthIndex = monthList.indexOf(month);
		// dayList is rebuilt for the saved month and year before the day is looked up.
		resetDayList(year, month);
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
		yearView.setCurrentItem(yearIndex);
		monthView.setCurrentItem(monthIndex);
		dayView.setCurrentItem(dayIndex);
		birthDialog.show();
	}

	/**
	 * 判断是否是闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(String year) {
		int theYear = Integer.parseInt(year);
		return (theYear % 4 == 0 && theYear % 100 != 0)
				|| (theYear % 400 == 0);
	}

	/**
	 * Same month lengths as the month listener, e.g. ("2023", "02") loads days_28 and ("2024",
	 * "04") loads days_30.
	 */
	private void resetDayList(String year, String month) {
		int m = Integer.parseInt(month);
		int resId;
		if (m == 2) {
			resId = isLeapYear(year) ? R.array.days_29 : R.array.days_28;
		} else if (m == 4 || m == 6 || m == 9 || m == 11) {
			resId = R.array.days_30;
		} else {
			resId = R.array.days_31;
		}
		dayList = Arrays.asList(res.getStringArray(resId));
		dayAdapter = new MyWheelAdapter(this, dayList);
		dayView.setViewAdapter(dayAdapter);
	}


	/**
	 * Finds and wires every view, sets the start state (only the tip panel visible) and applies
	 * the asset font to the description and date.
	 */
	private void initView(){
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/xjlFont.ttf");
		backTv = (TextView) findViewById(R.id.tv_photo_back);
		backTv.setOnClickListener(this);
		nextTv = (TextView) findViewById(R.id.tv_photo_next);
		nextTv.setText("完成");
		descEt = (EditText) findViewById(R.id.et_record_publish_desc);
		descEt.setVisibility(View.VISIBLE);//et_record_publish_desc
		descEt.setTypeface(tf);
		descTv = (TextView) findViewById(R.id.tv_record_publish_desc);
		descTv.setVisibility(View.GONE);
		timeTv = (TextView) findViewById(R.id.tv_record_publish_time);
		timeTv.setBackgroundResource(R.drawable.dotted_line);
		timeTv.setTypeface(tf);
		if (timeTv!=null) {
			// An empty date label gets the first ten characters of the system date with hyphens
			// changed to dots.
			if ("".equals(timeTv.getText().toString())) {
				timeTv.setText(CommonUtils.getSystemDate().substring(0, 10).replace("-", "."));
			}
		}
		// A day chosen in the calendar ("2024年3月5日") is the entry's date, in the same form.
		String[] packDate = String.valueOf(getIntent().getStringExtra("date")).split("\\D+");
		if (packDate.length == 3) {
			timeTv.setText(String.format("%s.%02d.%02d", packDate[0], Integer.parseInt(packDate[1]), Integer.parseInt(packDate[2])));
		}
		timeTv.setOnClickListener(this);
		photoIv = (ImageView) findViewById(R.id.iv_record_publish_photo);
		photoIv.setImageBitmap(OptimizeCutActivity.getNewImage());
		tipRl = (RelativeLayout) findViewById(R.id.rl_record_tip);
		tipRl.setVisibility(View.VISIBLE);
		auditonRl = (RelativeLayout) findViewById(R.id.rl_record_play);
		auditonRl.setVisibility(View.GONE);
		musicRl = (RelativeLayout) findViewById(R.id.rl_record_select);
		musicRl.setVisibility(View.GONE);
		soundBtn = (Button) findViewById(R.id.btn_sounding_music);
		soundBtn.setOnClickListener(this);
		recordBtn = (Button) findViewById(R.id.btn_sounding_record);
		timeSound = (TextView) findViewById(R.id.id_time_sound);
		// A touch listener rather than a click, because recording follows the press and release.
		recordBtn.setOnTouchListener(this);
		nextTv.setOnClickListener(this);
		
		yuanRl = (RelativeLayout) findViewById(R.id.rl_yuansheng);
		yuanRl.setOnClickListener(this);
		yellowRl = (RelativeLayout) findViewById(R.id.rl_xiaohuangren);
		yellowRl.setOnClickListener(this);
		uncleRl = (RelativeLayout) findViewById(R.id.rl_dashu);
		uncleRl.setOnClickListener(this);
		jiasuRl = (RelativeLayout) findViewById(R.id.rl_jiasu);
		jiasuRl.setOnClickListener(this);

		yuanTv = (TextView) findViewById(R.id.tv_yuansheng);
		yuanTv.setOnClickListener(this);
		yellowTv = (TextView) findViewById(R.id.tv_xiaohuangren);
		yellowTv.setOnClickListener(this);
		uncleTv = (TextView) findViewById(R.id.tv_dashu);
		uncleTv.setOnClickListener(this);
		jiasuTv = (TextView) findViewById(R.id.tv_jiasu);
		jiasuTv.setOnClickListener(this);
		
		belowNextTv = (TextView) findViewById(R.id.record_fourth_next);
		belowNextTv.setOnClickListener(this);
		belowCancelTv = (TextView) findViewById(R.id.record_fourth_cancle);
		belowCancelTv.setOnClickListener(this);

		musicRg = (RadioGroup) findViewById(R.id.rg_music);
		musicRg.setOnCheckedChangeListener(this);
		musicLv = (ListView) findViewById(R.id.lv_music_selected);
	}
	
	@Override
	public void onClick(View v) {
		// The name after the last slash of savePath; playRecording prefixes dataPath again to
		// reach the raw recording.
		String fileP = savePath
				.substring(savePath.lastIndexOf("/") + 1);
		switch (v.getId()) {
			case R.id.tv_photo_back:		
				// From the tip or audition panel, back leaves the screen; from the music panel it
				// returns to the tip panel and stops any preview.
				if(tipRl.getVisibility() == View.VISIBLE || auditonRl.getVisibility() == View.VISIBLE){
					this.finish();
					EventBus.getDefault().post(new ConcernBean());
				}else if(musicRl.getVisibility() == View.VISIBLE){
					musicRl.setVisibility(View.GONE);
					tipRl.setVisibility(View.VISIBLE);
					nextTv.setVisibility(View.VISIBLE);
					if (adapter != null && adapter.player != null) {
						adapter.player.stop();
					}
				}
				break;
			case R.id.tv_photo_next:
				if(tipRl.getVisibility() == View.VISIBLE){
					this.doIntent();
				}else if(musicRl.getVisibility() == View.VISIBLE){
					Intent intent2 = new Intent(this,PackPublishActivity.class);
					// The selected track's URL is sent only when select is a valid index into the
					// current list.
					if (musicList != null && select >= 0
							&& select < musicList.size()) {
						intent2.putExtra("soundSelectUrl", musicList.get(select)
								.getSoundUrl());
					}
					startActivityForResult(intent2, 36); 
					if (adapter != null && adapter.player != null) {
						adapter.player.stop();
					}
				}
			 break;
			case R.id.rl_yuansheng:
				setTextBackground(yuanTv);
				// Zero parameters with the raw recording's name: that file exists, so it plays
				// without conversion.
				playRecording(fileP , 0.0f, 0 ,  0 , 0);
			 break;  
			case R.id.rl_xiaohuangren:
				userXHSoundName = CommonFinal.SOUND_A_F_N ;
				// Each variant passes its own rate, semitone and sample-rate values straight
				// through to SoundTouchClient.start1; the key string names the variant in map.
				onclickSoundNewFile( yellowTv,  userXHSoundName, "sound2",  0.0f, 9, 55000);
				break;
			case R.id.rl_dashu:
				userDSSoundName = CommonFinal.SOUND_B_F_N ;
				onclickSoundNewFile( uncleTv,  userDSSoundName, "sound3",  0.0f, -3, 44100);
				break;
			case R.id.rl_jiasu:
				userJSSoundName = CommonFinal.SOUND_C_F_N ;
				onclickSoundNewFile( jiasuTv,  userJSSoundName, "sound4",  70f, 0, 45000);
				break;
			// Returns to the record panel so the user can record again.
			case R.id.record_fourth_cancle:
				pauseMediaPlayer();
				tipRl.setVisibility(View.VISIBLE);
				auditonRl.setVisibility(View.GONE);
				nextTv.setVisibility(View.VISIBLE);
				break;
			case R.id.record_fourth_next: 
				pauseMediaPlayer();
				Intent intent1 = new Intent(this,PackPublishActivity.class);
				// A converted file that has been played takes priority over the raw recording.
				if (sendNewSound != null && !"".equals(sendNewSound)) {
					intent1.putExtra("soundUrl", sendNewSound);
				}else {
					if(!savePath.equals("") && savePath != null){
						intent1.putExtra("soundUrl", savePath);
					}
				}
				startActivityForResult(intent1, 36);
				break;
			case R.id.tv_record_publish_time:
				// Builds the dialog only on the first tap; later taps just reopen it.
				if (daysFlag) {
					daysFlag = false;
					initBirth();
				}
				openBirth();
				break;
			case R.id.btn_sounding_music://选择音乐
				tipRl.setVisibility(View.GONE);
				auditonRl.setVisibility(View.GONE);
				musicRl.setVisibility(View.VISIBLE);
				initData(); 
				break;		
		}	
	}
	public void pauseMediaPlayer(){
		// Releases as well as pausing, so the next playback always starts with a new player.
		if(mediaPlayer != null){
			mediaPlayer.pause();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/** 是否可以生成新的声音文件 */
	private boolean isCreateSound;
	/** 判断用户时候是暂停播放 */
	public static boolean isPaushBack = false;
	/** 用来管理声音记录的集合，如果没有的话 重新生成文件 否者 直接从此集合中读声音 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * When isPaushBack is set, a name already stored under key is reused; otherwise the given name
	 * is played and stored. Repeat taps stay cheap because playRecording skips conversion when the
	 * file already exists.
	 */
	private void onclickSoundNewFile(TextView textView,String soundName,String key,float rate,int semiTones,int sampleRate)
	{
		setTextBackground(textView);
		if (isCreateSound) {
			if (isPaushBack) {
				if (StringUtils.isEmpty(map.get(key))) {
					playRecording(soundName, rate, semiTones, 0.0f, sampleRate);
					map.put(key, soundName);
				}
				else{
					playRecording(map.get(key), rate, semiTones, 0.0f, sampleRate);
				}
			}
			else{
				playRecording(soundName, rate, semiTones, 0.0f, sampleRate);
				map.put(key, soundName);
			}

		}
		else{
			ToastUtils.centerToast(getApplicationContext(), "缓存中，请稍等！");
		}
	}
	/**
	 * Requires a raw recording at savePath, otherwise it shows a toast. The target file is
	 * generated on first use and then played, and its path becomes sendNewSound so that publishing
	 * sends what was last heard.
	 */
	public void playRecording(String fileNames , float rate,int key ,float mrate , int sampleRate) {
		File file = new File(savePath);
			if (file.exists()) {
				if (!TextUtils.isEmpty(fileNames)) {
					File soundFile = new File(dataPath + fileNames);
					if (!isPaushBack) {
						if (mediaPlayer != null) {
							mediaPlayer.pause();
						}
					}
					if (soundFile.exists()) {
						playmedia(dataPath + fileNames);
					} else {
						// The converted file is written before playmedia opens the same path.
						setThreadCreateSoundFiles(fileNames, rate, key, mrate, sampleRate);
						playmedia(dataPath + fileNames);
					}
					sendNewSound = dataPath + fileNames;
				}
			}else{
				ToastUtils.centerToast(getApplicationContext(), "请先录音！");
			}
	}
	/**
	 * 生成其他变声文件 xh ds js
	 * 
	 * */
	private void setThreadCreateSoundFiles(final String fileNames ,final float rate ,
			final int key ,final float mrate , final int sampleRate
			)
	{
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		isCreateSound = false;
		// A fresh client per conversion, reading savePath and writing the variant file under
		// dataPath.
		soundTouchClient = new SoundTouchClient(null);
		soundTouchClient.start1(savePath, dataPath + fileNames ,key , rate ,sampleRate);
		isCreateSound = true;
	}

	private MediaPlayer mediaPlayer;
	private void playmedia(String path) {
		try {
			// Each call releases the previous player and replaces mediaPlayer with a new instance.
			// A failure in setup or prepare releases the player, so a missing or unreadable file
			// simply plays nothing and no later pause reaches a player that never prepared.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		
		
	}
	/**
	 * Resets all four variant labels to unselected, then highlights tv, so exactly one looks
	 * selected when tv is one of them.
	 */
	public void setTextBackground(TextView tv ){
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
	/** 返回发布页面需要用到的声音url 包括文件夹 */
	private String sendNewSound;

	/**新年兔拜*/
	private static final String NEWYEAR="0";
	/**方言趴趴*/
	private static final String  POPULAR_DIALECT="1";
	/**电影片段*/
	private static final String MOVIE_SOUND="2";
	/*新建文件夹*/
	private void init() {
		del(dataPath);
		file = new File(dataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears selection and play flags on the old list and stops the preview, so no stale
		// choice carries into the new category.
		if (musicList != null && musicList.size() > 0) {
			for (MusicBean item : musicList) {
				if (item != null) {
					item.setSelect(false);
					item.setPlay(false);
				}
			}
		}
		if (adapter != null && adapter.player != null) {
			adapter.player.stop();
		}
		select = -1;
		switch (checkedId) {
		case R.id.rb_newyear://0
			// A category absent from musicMap leaves musicList null, and onItemClick then ignores
			// taps.
			musicList = musicMap.get(NEWYEAR);
			if (musicList != null) {
				adapter.setAdapter(musicList);
			}
			break;
		case R.id.rb_popu://方言
			musicList = musicMap.get(POPULAR_DIALECT);
			if (musicList != null) {
				adapter.setAdapter(musicList);
			}
			break;
		case R.id.rb_movie://电影
			musicList = musicMap.get(MOVIE_SOUND);
			if (musicList != null) {
				adapter.setAdapter(musicList);
			}
			break; 
		default:
			break;
		}
	}
	/**
	 * True until initBirth has run once.
	 */
	private boolean daysFlag = true;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (musicList == null) {
			return;
		}
		// Single selection with toggle: a tap on row 2 while select is -1 selects only row 2; a
		// second tap on row 2 clears its flag and sets select back to -1.
		if (select != position) {
			select = position;
			for (int i = 0 ; i < musicList.size(); i++) {
				if (i != position) {
					musicList.get(i).setSelect(false);
				}else {
					musicList.get(i).setSelect(true);
				}
			}
		}else {
			if (musicList.get(position).isSelect()) {
				select = -1;
			}else {
				select = position;
			}
			musicList.get(position).setSelect(!musicList.get(position).isSelect());
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns the description text, or a fixed default phrase when it is empty; needs an instance
	 * to have run initView first.
	 */
	public static String getDesc(){
		String str = "记录今天的美好";
		desc = descEt.getText().toString();
		if("".equals(desc)){
			desc = "记录今天的美好";
			str = desc;
		}else{
			str = desc;
		}
		return str;
	}
	/**
	 * Returns the date label text as shown, or an empty string when it is empty; like getDesc, it
	 * needs a created instance.
	 */
	public static String getTime(){
		String str = "";
		time = timeTv.getText().toString();
		if("".equals(time)){
			str = "";
		}else{
			str = time;
		}
		return str;
	}
}
