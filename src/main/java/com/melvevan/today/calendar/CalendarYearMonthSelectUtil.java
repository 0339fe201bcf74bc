/*
 * Builds a dialog with a year wheel running from 1910 to the current year and a month wheel from 1
 * to 12, and reports the chosen pair to a listener. The constructor inflates the view, fills both
 * lists and wires the buttons. startSelect must be called afterwards to position the wheels and
 * show the dialog. The wheels update selectYear and selectMonth only when scrolling finishes, so
 * done reports the last settled values, or the startSelect values if nothing was scrolled. Back
 * dismisses without notifying.
 */
package com.melvevan.today.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvevan.base.widget.wheel.OnWheelScrollListener;
import com.melvevan.base.widget.wheel.WheelView;
import com.melvevan.jintian.R;
import com.melvevan.me.set.MyWheelAdapter;
import com.melvevan.me.set.SetDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarYearMonthSelectUtil {
	
	Activity activity;

	private static final int MIN_YEAR = 1910;
	/**
	 * Computed once when the class loads.
	 */
	private static final int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	private WheelView yearView;
	private WheelView monthView;
	private MyWheelAdapter yearAdapter;
	private MyWheelAdapter monthAdapter;
	private List<String> yearList;
	private List<String> monthList;
	private Dialog selectDialog;
	private Button btnOk;	//完成
	private Button btnBack;	//返回
	private View mainView;
	private OnFinishSelectListener listener;
	private int selectYear;
	private int selectMonth;
	private WheelView dayView;	//如果需要显示天的时候
	private TextView tips;	//提示说明
	
	public interface OnFinishSelectListener {
		void getYearAndMonth(int year, int month);
	}
	
	/**
	 * 开始选择年月
	 */
	public void startSelect(int currentYear,int currentMonth) {
		selectYear = currentYear;
		selectMonth = currentMonth;
		// The wheels are positioned by looking up the values' text, so currentMonth must be
		// 1-based (1 to 12) to match monthList.
		yearView.setCurrentItem(yearList.indexOf(currentYear+""));
		monthView.setCurrentItem(monthList.indexOf(currentMonth+""));
		if (selectDialog != null) {
			selectDialog.show();
		}
	}
	
	/**设置结束选择监听器
	 * @param listener
	 */
	public void setFinishSelectListener(OnFinishSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 初始化年轮
	 */
	private void initSettings() {
		
		mainView = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.pop_wheel_main, null);

		yearView = (WheelView) mainView.findViewById(R.id.year);
		monthView = (WheelView) mainView.findViewById(R.id.month);
		dayView = (WheelView) mainView.findViewById(R.id.day);
		btnOk = (Button) mainView.findViewById(R.id.done);
		btnBack = (Button) mainView.findViewById(R.id.back);
		tips = (TextView) mainView.findViewById(R.id.whell_view_textview);
		dayView.setVisibility(View.GONE);
		tips.setText("请选择年月:");
		
		
		// Values are appended, and this runs once, from the constructor.
		if (monthList == null) {
			monthList = new ArrayList<String>();
		}
		for (int i = 1; i <= 12; i++) {
			monthList.add(i + "");
		}

		if (yearList == null) {
			yearList = new ArrayList<String>();
		}
		for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
			yearList.add(i + "");
		}
		
		yearAdapter = new MyWheelAdapter(activity.getApplicationContext(), yearList);
		monthAdapter = new MyWheelAdapter(activity.getApplicationContext(), monthList);
		
		yearView.setViewAdapter(yearAdapter);
		monthView.setViewAdapter(monthAdapter);

		selectDialog = SetDialogUtil.creatDialog(activity, mainView);
		
		yearView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Takes the settled item's text and parses it back to a number.
				selectYear = Integer.parseInt(yearAdapter.getItemText(wheel.getCurrentItem())+"");
			}
		});

		monthView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectMonth = Integer.parseInt(monthAdapter.getItemText(wheel.getCurrentItem())+"");
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectDialog != null) {
					selectDialog.dismiss();
				}
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog still closes without one.
				if(listener != null)
					listener.getYearAndMonth(selectYear, selectMonth);
				
				if (selectDialog != null) {
					selectDialog.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Inflation and the wheel adapters use the application context, while the dialog itself is
	 * created with the activity.
	 */
	public CalendarYearMonthSelectUtil(Activity activity) {
		this.activity = activity;
		initSettings();
	}
}
