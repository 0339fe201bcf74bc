/*
 * Shows one month of calendar entries as a grid, with a list of detailed pieces for the selected
 * day. getDataOfYear fetches a whole year from CalendarService and caches the reply per year. It
 * parses the year into datasOfYear, filters the current month into datasOfMonth and feeds the grid
 * adapter. updateContentListForTheFirstTime then picks the selected day's entries and fetches each
 * one's detail into the list adapter. Months change through flings, the year/month picker and a
 * tap on grid position 5; months later than today's are refused. Two request counters drop stale
 * replies, and onPause clears all data so that onResume reloads it.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.Constants;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.CalendarGustureGridView;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.today.adapter.CalendarContentListAdapter;
import com.melvevan.today.adapter.CalendarSquareAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment2 extends Fragment implements View.OnClickListener {
	/**
	 * One-based bounds used when a month step wraps across a year boundary.
	 */
	private static final int START_MONTH = 1;
	private static final int END_MONTH = 12;
	private static final int DOUBLE_NUM = 10;
	/**
	 * These "today" values are read when the class loads and refreshed before each check against
	 * today. skipToToday reads the clock afresh instead.
	 */
	private static int yearOfToday = Calendar.getInstance().get(
			Calendar.YEAR);
	private static int monthOfToday = Calendar.getInstance().get(
			Calendar.MONTH) + 1;
	private static int dayOfToday = Calendar.getInstance().get(
			Calendar.DAY_OF_MONTH);
	/**
	 * Incremented for each year request; a reply whose captured id no longer matches is ignored,
	 * so only the newest year request writes the lists.
	 */
	private int yearRequestId;
	/**
	 * Incremented each time the selected day's list is rebuilt; detail replies carrying an older
	 * id are dropped so pieces of a previously selected day never reach the list.
	 */
	private int detailRequestId;
	/**
	 * The date on show, with a one-based month. currentDay carries over when the month or year
	 * changes and is cut down by clampCurrentDay.
	 */
	private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	private int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);


	/**
	 * Header showing the shown year and month; tapping it opens the year/month picker.
	 */
	private TextView time;

	// 当前时间选择区域
	private RelativeLayout timeSelectArea;
	// 当前日期显示文本
	private TextView dateText;
	// 年数据集合
	private List<CalendarEntity> datasOfYear;
	// 月数据集合
	private List<CalendarEntity> datasOfMonth;
	// 当前日期电子包列表控件
	ListView packContentLv;
	// 日历主体部分
	private CalendarGustureGridView calendar;


	// 日历底部界面
	private LinearLayout background;
	com.melvevan.today.service.CalendarService cs;

	CalendarSquareAdapter2 adapter;
	
	CalendarContentListAdapter detailAdapter;
	private Button moveBtn;
	/**
	 * Full height of the bottom area as last reported by a what-3 message; stays 0 until one
	 * arrives.
	 */
	private int height;
	/**
	 * Toggle state of moveBtn: true means the bottom area is shrunk to height / 1.8.
	 */
	private boolean isFirst;
	/**
	 * Set in onPause so onResume reloads only after a pause, not on the first resume after
	 * onCreateView has already loaded.
	 */
	private boolean isPause;
	OnTodayChangeListener selectListener;
	GestureDetector gestureDetector;
	/**
	 * Applies layout changes posted as messages whose obj is an Integer pixel value. It is handed
	 * to the grid adapter in bindFunctions, and updateHeight posts what 4 to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has been detached; they are dropped then so
			// the views are not touched.
			if (CalendarFragment2.this.isAdded()) {

				// What 3 sets the bottom area's height and records it as the full height; what 4
				// sets the height without recording it, so the collapse toggle can return to the
				// recorded value.
				if (msg.what == 3) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (Integer) msg.obj);
					background.setLayoutParams(params);
					height = (Integer) msg.obj;
				} else if (msg.what == 20) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeSelectArea
							.getLayoutParams();
					params.height = (Integer) msg.obj;
					timeSelectArea.setLayoutParams(params);
				} else if (msg.what == 21) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeSelectArea
							.getLayoutParams();
					params.topMargin = (Integer) msg.obj;
					timeSelectArea.setLayoutParams(params);
				} else if (msg.what == 4) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (Integer) msg.obj);
					background.setLayoutParams(params);
				}
			}
		}
	};
	private ImageView addIv;
	/**
	 * Picker whose finish callback routes the chosen year and month through getDataByYearAndMonth,
	 * so the future-month check applies to it too.
	 */
	CalendarYearMonthSelectUtil selectUtil;
	View addPackTips;
	private Button openPhotoBtn;

	@Override
	public void onResume() {
		super.onResume();
		// onPause emptied every list, so a resume after a pause must refetch the year and rebuild
		// the day list and tips.
		if (isPause) {
			getDataOfYear();
			initDateText();
			updateContentListForTheFirstTime();
			initAddPackTips();
			isPause=false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		clearLists();
		isPause=true;
	}

	/** Empties the month grid, the day's list and the loaded data. */
	private void clearLists() {
		if (adapter != null)
			adapter.clearData();
		if (detailAdapter != null)
			detailAdapter.clearData();
		if (datasOfMonth != null)
			datasOfMonth.clear();
		if (datasOfYear != null)
			datasOfYear.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The service, the click listener and the picker must exist before bindFunctions, which
		// builds the adapter around selectListener. getDataOfYear must run after the adapter
		// exists, because its callback calls adapter.setData.
		View view = inflater.inflate(R.layout.today_calendar_main_2, null);
		cs = new com.melvevan.today.service.CalendarService(getActivity().getApplicationContext());
		selectListener = new OnTodayChangeListener(getActivity()
				.getApplicationContext());
		selectUtil = new CalendarYearMonthSelectUtil(getActivity());
		selectUtil
				.setFinishSelectListener(new CalendarYearMonthSelectUtil.OnFinishSelectListener() {

					@Override
					public void getYearAndMonth(int year, int month) {
						getDataByYearAndMonth(year, month);
					}
				});
		initViews(view);
		bindFunctions();
		getDataOfYear();
		initDateText();
		updateTimeSelectAreaTime();
		return view;
	}

	/**
	 * Writes the shown year and month into the header without zero padding, for example
	 * "<year>年3月".
	 */
	private void updateTimeSelectAreaTime() {
		time.setText(new StringBuilder(String.valueOf(currentYear)).append("年")
				.append(currentMonth).append("月").toString());

	}

	/**
	 * 根据当前年月日更新页面数据
	 * */
	private void updatePageData() {
		// Re-filters the already loaded year without a network call, so it is only valid when the
		// year is unchanged. The day is clamped first so the filter and the day list use a day
		// that exists in the new month.
		clampCurrentDay();
		datasOfMonth = cs.selectDataByMonth(currentMonth, datasOfYear);
		adapter.setData(datasOfMonth,currentYear,currentMonth);
		initAddPackTips();
		updateContentListForTheFirstTime();

	}

	/**
	 * Refuses a month after today's with a toast. Otherwise it only re-filters when the year
	 * matches and refetches the year when it differs. Today is re-read first so the check stays
	 * right if the date rolls over while the screen is open.
	 */
	private void getDataByYearAndMonth(int year, int month) {
		refreshToday();
		if (year > yearOfToday || (year == yearOfToday && month > monthOfToday)) {
			ToastUtils
					.centerToast(getActivity(), new StringBuilder(String
							.valueOf(year)).append("年").append(month)
							.append("月还没到，敬请期待").toString());
		} else {
			if(year==currentYear){
				currentMonth=month;
				updatePageData();
			}else {
				currentYear=year;
				currentMonth=month;
				getDataOfYear();
			}
			updateTimeSelectAreaTime();
			initDateText();
		}
	}

	/**
	 * 下一个月
	 * */
	private void changeNextMonth() {
		// Re-reads today, then allows a step forward only while the shown month is before today's
		// month. For example, with today in month 5 of the current year, month 4 may step to 5,
		// but month 5 gets the toast. December can only wrap forward when the shown year is before
		// the current year.
		refreshToday();
		if ((currentYear == yearOfToday && currentMonth < monthOfToday)
				|| currentYear < yearOfToday) {
			if (currentMonth == END_MONTH) {
				currentMonth = START_MONTH;
				changeNextYear();
			} else {
				currentMonth++;
				updatePageData();

			}
			updateTimeSelectAreaTime();
			initDateText();
		} else {
			ToastUtils.centerToast(getActivity(), "已经是当前月，不能再往后划了哦");
		}

	}

	/**
	 * 上一个月
	 * */
	private void changePreMonth() {
		// Stepping back needs no future check. January wraps to December of the previous year, and
		// the new year is then fetched asynchronously.
		if (currentMonth == START_MONTH) {
			currentMonth = END_MONTH;
			changePreYear();
		} else {
			currentMonth--;
			updatePageData();
		}
		updateTimeSelectAreaTime();
		initDateText();
	}

	/**
	 * The caller has already set the month; the grid and lists update later, when getDataOfYear's
	 * callback runs.
	 */
	private void changeNextYear() {
		currentYear++;
		getDataOfYear();
	}

	private void changePreYear() {
		currentYear--;
		getDataOfYear();
	}

	private static void refreshToday() {
		Calendar today = Calendar.getInstance();
		yearOfToday = today.get(Calendar.YEAR);
		monthOfToday = today.get(Calendar.MONTH) + 1;
		dayOfToday = today.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Cuts currentDay to the length of the shown month. For example, day 31 moving into a 30-day
	 * month becomes 30, and February of a leap year allows 29. c.clear() keeps the time of day
	 * from affecting the result, and the adapter is told the new day so its highlight follows.
	 */
	private void clampCurrentDay() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(currentYear, currentMonth - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (currentDay > max) {
			currentDay = max;
			if (adapter != null)
				adapter.setToday(currentDay);
		}
	}

	/**
	 * 初始化当前日期对应的数据
	 * */

	private void updateContentListForTheFirstTime() {

		// Picks the selected day's entries out of datasOfMonth, then initContent fetches the
		// detail of each one.
		List<CalendarEntity> datasOfToday = cs.selectDataByDay(currentDay,
				datasOfMonth);
		initContent(datasOfToday);
		if (datasOfToday != null) {
			System.out.println("日历当前碎片数量-----" + datasOfToday.size());
		}
	}

	/**
	 * Zero-pads both parts to two digits, so month 3 and day 7 give "03/07".
	 */
	private void initDateText() {
		StringBuffer text = new StringBuffer("");
		if (currentMonth < 10) {
			text.append("0" + currentMonth);
		} else {
			text.append(currentMonth);
		}
		text.append("/");
		if (currentDay < 10) {
			text.append("0" + currentDay);
		} else {
			text.append(currentDay);
		}
		dateText.setText(text.toString());
	}

	/**
	 * 初始化经过改变选择的日期之后的内容列表
	 * */
	private void initContent(List<CalendarEntity> data) {
		// The list is cleared and the id bumped before any request goes out, so replies still
		// pending for the old day fail the id check in getDetailById.
		detailAdapter.clearData();
		detailRequestId++;
		for (CalendarEntity entity : data) {
			getDetailById(entity.content_id);
		}
	}

	/**
	 * 初始化空白显示
	 * */
	private void initAddPackTips() {
		// Uses the first local image path for the selected day, if any, and whether the day has
		// entries. The add tip shows only when there is neither; the photo button shows only when
		// there is an image but no entries; otherwise both are hidden.
		String imagePath = null;
		ArrayList<String> list = adapter.hasLocalImage(currentYear, currentMonth, currentDay);
		if(list!=null&&list.size()>0){
			imagePath=list.get(0);
		}
		boolean isContent = selectDayHasContent(datasOfMonth, currentDay);
		if (imagePath==null && !isContent) {
			addPackTips.setVisibility(View.VISIBLE);
			openPhotoBtn.setVisibility(View.GONE);
		}else if(imagePath!=null&&isContent){
			addPackTips.setVisibility(View.GONE);
			openPhotoBtn.setVisibility(View.GONE);
		}else if(imagePath==null&&isContent){
			addPackTips.setVisibility(View.GONE);
			openPhotoBtn.setVisibility(View.GONE);
		}else if(imagePath!=null&&!isContent){
			addPackTips.setVisibility(View.GONE);
			openPhotoBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 回到今天
	 * */
	private void skipToToday() {
		// currentDay is set before the month change so that clampCurrentDay and the date text
		// already use today's day. Today's own month never hits the future-month toast.
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		getDataByYearAndMonth(Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH) + 1);
		if (adapter != null) {
			adapter.setToday(currentDay);
		}
	}

	/**
	 * 初始化各个控件
	 * */
	private void initViews(View view) {
		moveBtn = (Button) view.findViewById(R.id.btn_move2);
		openPhotoBtn=(Button) view.findViewById(R.id.btn_open_photo);
		calendar = (CalendarGustureGridView) view
				.findViewById(R.id.calendar_container);
		background = (LinearLayout) view.findViewById(R.id.calendar_background);
		timeSelectArea = (RelativeLayout) view
				.findViewById(R.id.today_calendar_date_select_area);
		dateText = (TextView) view
				.findViewById(R.id.today_calendar_date_text);
		packContentLv = (ListView) view
				.findViewById(R.id.today_calendar_content_listview);
		
		addPackTips=view.findViewById(R.id.rl_tip);
		addIv=(ImageView) view.findViewById(R.id.iv_add_record);
		time = (TextView) view.findViewById(R.id.today_calendar_date_message_area);
	}

	/**
	 * 绑定需要的点击事件和监听
	 * */
	private void bindFunctions() {
		moveBtn.setOnClickListener(this);
		openPhotoBtn.setOnClickListener(this);
		addIv.setOnClickListener(this);
		time.setOnClickListener(this);
		adapter = new CalendarSquareAdapter2(getActivity()
				.getApplicationContext(), 5, 5, 6, currentYear,
				currentMonth, currentDay, calendar, handler,
				selectListener);
		// The grid gets both the adapter and selectListener, so cell taps reach
		// OnTodayChangeListener.onItemClick.
		calendar.setAdapter(adapter);
		calendar.setOnItemClickListener(selectListener);


		detailAdapter = new CalendarContentListAdapter(getActivity()
				.getApplicationContext());
		packContentLv.setAdapter(detailAdapter);
		packContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the piece detail screen by implicit action, passing the tapped piece
				// serialized under "squareItemEntity".
				PieceDetailEntity entity = (PieceDetailEntity) detailAdapter.getItem(position);
				Intent intent = new Intent("com.melvevan.piece.PieceDetailMainActivity");
				Bundle bundle = new Bundle();
				bundle.putSerializable("squareItemEntity", entity);
				bundle.putInt("dataType", 259);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		// The grid forwards its touches to this detector, whose onFling steps the month.
		gestureDetector=new GestureDetector(getActivity().getApplicationContext(), new MyOnGestureListener());
		calendar.setGestureDetector(gestureDetector);
	}



	/**
	 * 判断当前位置的日期是否有内容数据
	 * */
	private boolean selectDayHasContent(List<CalendarEntity> datasOfMonth, int day) {
		// True when cs.selectDataByDay finds at least one entry for that day in the given month
		// list.
		boolean flag = false;
		List<CalendarEntity> datas = cs.selectDataByDay(day,
				datasOfMonth);
		if (datas.size() > 0) {
			flag = true;
		}
		datas.clear();
		return flag;
	}



	/**
	 * The day is clamped before the request so that a year change landing on a shorter February
	 * still selects a valid day when the reply arrives.
	 */
	private void getDataOfYear() {
		clampCurrentDay();
		// Captured per request so readData and onFailure can tell whether a newer year request has
		// started since.
		final int requestId = ++yearRequestId;
		// Computed from the year at request time, so the reply is stored and read back under the
		// year that was asked for even if currentYear changes meanwhile.
		final int cacheType = CacheDataUtils.calendarType(currentYear);
		cs.getCalender(currentYear + "", new RequestCallBack<String>() {

			private void readData(String data) {
				if (requestId != yearRequestId)
					return;
				try {
					JSONObject obj = JSON.parseObject(data);
					// Code 200 fills the year, the month and the grid. Code 400 shows an empty
					// grid and empties the lists. Any other code only clears the lists.
					if (obj.getIntValue("code") == 200) {
						datasOfYear = JSON.parseArray(obj.getString("data"),
								CalendarEntity.class);
						datasOfMonth = cs.selectDataByMonth(currentMonth,
								datasOfYear);
						adapter.setData(datasOfMonth,currentYear,currentMonth);
						initAddPackTips();
						updateContentListForTheFirstTime();
					} else if (obj.getInteger("code") == 400) {
						adapter.setData(null,currentYear,currentMonth);
						initAddPackTips();
						updateContentListForTheFirstTime();
						if (detailAdapter != null)
							detailAdapter.clearData();
						if (datasOfMonth != null)
							datasOfMonth.clear();
						if (datasOfYear != null)
							datasOfYear.clear();
					} else {
						clearLists();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					clearLists();
					if (getActivity() != null)
						ToastUtils.centerToast(getActivity()
								.getApplicationContext(), Constants.DISCONNECT_TIPS);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The cache holds the last response for the year that was asked for, and the
				// failure path reads back only that year's.
				CacheDataUtils.savaCacheEntity(new CacheEntity(
						cacheType,
						info.result));
				readData(info.result);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if (getActivity() != null)
					ToastUtils.centerToast(getActivity()
							.getApplicationContext(), Constants.DISCONNECT_TIPS);
				// Falls back to the cached reply for the same year; readData still applies the
				// staleness check to it.
				CacheEntity cache = CacheDataUtils
						.getCacheEntity(cacheType);
				if (cache != null) {
					readData(cache.getData());

				} else if (requestId == yearRequestId) {
					// nothing of this year is known offline: its grid shows no entries
					adapter.setData(null, currentYear, currentMonth);
					clearLists();
				}
			}
		});
	}

	private void getDetailById(String contentId) {
		// Not incremented here: initContent bumps the id once per rebuild, so every detail request
		// for one day shares the same id.
		final int requestId = detailRequestId;
		cs.getCalendarDetail(contentId,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (requestId != detailRequestId)
							return;
						try {
							JSONObject obj = JSON.parseObject(info.result);
							if (obj.getIntValue("code") == 200) {
								List<PieceDetailEntity> list = JSON.parseArray(
										obj.getString("data"),
										PieceDetailEntity.class);
								// Only the first element of the returned data array is added to
								// the list.
								if (list != null && !list.isEmpty())
									detailAdapter.setData(list.get(0));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {

					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_calendar_date_message_area:
			if(selectUtil!=null){
				selectUtil.startSelect(currentYear, currentMonth);
			}
			break;
		case R.id.btn_move2:
			// Collapses the bottom area to height / 1.8, truncated, and a second tap restores the
			// full height. For example, 900 becomes 500.
			isFirst = !isFirst;
			if (isFirst) {
				updateHeight((int) (height / 1.8));
				moveBtn.setBackgroundResource(R.drawable.calendar_down);
			} else {
				moveBtn.setBackgroundResource(R.drawable.calendar_up);
				updateHeight(height);
			}

			break;
		case R.id.btn_open_photo:
			// The photo screen receives the selected date and the local image paths the adapter
			// reports for that day.
			Intent intent=new Intent(getActivity(),LocalImageSelectedActivity.class);
			intent.putExtra("year", currentYear);
			intent.putExtra("month", currentMonth);
			intent.putExtra("day", currentDay);
			intent.putStringArrayListExtra("data", adapter.hasLocalImage(currentYear, currentMonth, currentDay));
			startActivity(intent);
			break;
		case R.id.iv_add_record:
			openPackOptimizeActivity();
			break;
		default:
			break;
		}

	}

	private void updateHeight(int height) {
		Message message = handler.obtainMessage();
		message.what = 4;
		message.obj = height;
		handler.sendMessage(message);
	}

	/**
	 * Handles grid taps and remembers the day-number view currently marked as selected, so that
	 * only one cell is marked at a time.
	 */
	public class OnTodayChangeListener implements AdapterView.OnItemClickListener {

		private View selected;
		Context context;

		public OnTodayChangeListener(Context context) {
			this.context = context;
		}

		/**
		 * Marks the given view but does not reset the background of the view previously held.
		 */
		public void setSelected(View selected) {
			this.selected = selected;
			this.selected.setBackground(context.getResources().getDrawable(
					R.drawable.calendar_selected));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A tap at position 5 first jumps to today's month, and is then handled like any other
			// cell using the day the adapter maps to that position.
			if(position==5){
				skipToToday();
			}
			int day = adapter.getDayByPosition(position);
			// Only positive days are handled; for other values the tap changes nothing.
			if (day > 0) {
				View v = view.findViewById(R.id.calendar_day_of_month);
				// Tapping the cell that is already selected does nothing, so no redundant detail
				// requests are sent.
				if (v != selected) {
					// currentDay is kept when the month or year changes, cut to that month's last day
					// when it has fewer days (clampCurrentDay).
					currentDay = day;
					adapter.setToday(currentDay);
					initDateText();
					initAddPackTips();
					updateContentListForTheFirstTime();
					if (selected != null) {
						selected.setBackground(context.getResources()
								.getDrawable(R.drawable.calendar_unselected));
					}
					v.setBackground(context.getResources().getDrawable(
							R.drawable.calendar_selected));
					selected = v;
				}
			}
		}

	}
	/**
	 * Refuses dates after today. For example, in today's month with today being day 10, day 12
	 * gets the toast. The record screen receives the date as an unpadded "Y年M月D日" string.
	 */
	private void openPackOptimizeActivity(){
		refreshToday();
		if (currentYear > yearOfToday
				|| (currentYear == yearOfToday && currentMonth > monthOfToday)
				|| (currentYear == yearOfToday && currentMonth == monthOfToday && currentDay > dayOfToday)) {
			ToastUtils.centerToast(getActivity(), "暂时还不支持添加未来的记录哦");
		} else {
			Intent photoIntent = new Intent("com.melvevan.record.pack.RecordPackPhotoActivity");
			photoIntent.putExtra("date",new StringBuilder().append(currentYear).append("年")
					.append(currentMonth).append("月").append(currentDay)
					.append("日").toString());
			startActivity(photoIntent);
		}
	}

	/**
	 * Only onFling acts; every other callback just logs and returns false.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			Log.i(getClass().getName(), "onDown-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i(getClass().getName(), "onShowPress-----" + getActionName(e.getAction()));
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i(getClass().getName(), "onSingleTapUp-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.i(getClass().getName(), "onScroll-----" + getActionName(e2.getAction())+",("+e1.getX()+","+e1.getY()+") ,("+e2.getX()+","+e2.getY()+")");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i(getClass().getName(), "onLongPress-----" + getActionName(e.getAction()));
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
		{
			Log.i(getClass().getName(), "onFling-----" + getActionName(e2.getAction())+",("+e1.getX()+","+e1.getY()+") ,("+e2.getX()+","+e2.getY()+")");
			// A horizontal travel of more than 100 pixels counts as a swipe. For example, a start
			// at x 400 and an end at 250 gives 150, which moves to the next month; the reverse
			// moves to the previous one. Smaller travel does nothing.
			if (e1.getX()-e2.getX()>100) {
				changeNextMonth();
			} else if (e2.getX()-e1.getX()>100) {
				changePreMonth();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i(getClass().getName(), "onDoubleTap-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.i(getClass().getName(), "onDoubleTapEvent-----" + getActionName(e.getAction()));
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.i(getClass().getName(), "onSingleTapConfirmed-----" + getActionName(e.getAction()));
			return false;
		}

	}
	/**
	 * Names only the up, down and move actions for the log lines; any other action yields an empty
	 * string.
	 */
	private String getActionName(int action){
		String name="";
		switch (action) {
		case MotionEvent.ACTION_UP:
			name="ACTION_UP";
			break;
		case MotionEvent.ACTION_DOWN:
			name="ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			name="ACTION_MOVE";
			break;

		default:
			break;
		}
		return name;
	}
}
