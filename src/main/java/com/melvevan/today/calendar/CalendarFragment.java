/*
 * Shows the calendar screen: a bottom gallery of years and a ViewPager of months. A year selection
 * in the gallery records the chosen view, parent and position, then posts horizonRunnable after
 * WAIT_TIME ms; the runnable swaps the gallery icons and sends the year string to handler2, which
 * passes it to the month adapter. Page changes go through handler, which stores the month in
 * CalendarStorage.curentMonth and updates the adapter's current page. onCreateView wires the
 * adapters and listeners and then selects the last year.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.widget.GalleryView;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.util.Calendar;

/**
 * 日历页面Fragment
 */
@SuppressLint("ValidFragment")
public class CalendarFragment extends Fragment {
	/**
	 * The pager keeps this many pages on each side of the current one alive.
	 */
	public static final int VIEWPGGER_LIMIT = 3;
	public static final int WAIT_TIME = 300;
	public static final int SCROLL_DURATION = 50;
	
	@ViewInject(R.id.today_calendar_main_horizon)
	private GalleryView horizontalGallery;
	@ViewInject(R.id.today_calendar_main_gallery)
	private ViewPager viewPager;
	@ViewInject(R.id.today_calendar_main_gallery_relative)
	private RelativeLayout viewPagerContainer;
	
	//横向适配器
	private CalendarHorizonAdapter horizonAdapter;
	//月份适配器
	private CalendarMonthAdapter monthAdapter;
	//横向滚动的位置
	private int curentYear = Calendar.getInstance().get(Calendar.YEAR);
	//横向滚动当前的View
	private View horizonCurentView;
	//横向滚动当前的parent
	private AdapterView<?> horizonParent;
	
	
	/* 涉及到ui的修改，被拎出来用handler进行解耦 */
	private Handler handler2=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 1:
					String curentYear = (String) msg.obj;
					String year = monthAdapter.getYear();
					// Calls setYear only when the year string differs from the adapter's year, so
					// selecting the same year again leaves the pages as they are.
					if (!TextUtils.equals(curentYear, year)) {
						monthAdapter.setYear(curentYear);
					}
					
					break;
			}
			return false;
		}
	});
	
	
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 2:
					int position = msg.arg1;
					// The static CalendarStorage.curentMonth lets onCreateView reopen this page
					// when the view is recreated.
					CalendarStorage.curentMonth = position;
					if (monthAdapter != null) {
						monthAdapter.setCurrentPage(position);
					}
					break;
			}
			return false;
		}
	});
	
	

	Runnable horizonRunnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() 
		{
			//还原上一个View
			for(int i=0;i<horizonParent.getChildCount();i++)
			{
				if(horizonParent.getChildAt(i) != horizonCurentView)
				{
					View child = horizonParent.getChildAt(i);
					ImageView img = (ImageView) child.findViewById(R.id.today_calendar_horizon_item_img);
					img.setImageResource(R.drawable.calendar_bottom_unselected);
				}
				//设置当前View的图标为点亮
				if(horizonCurentView != null)
				{
					ImageView img = (ImageView) horizonCurentView.findViewById(R.id.today_calendar_horizon_item_img);
					img.setImageResource(R.drawable.calendar_bottom_selected);
					
					//实现渐变动画闪烁
					AlphaAnimation animation = new AlphaAnimation(ZoomOutPageTransformer.MIN_SCALE , 1.0f);   
					animation.setDuration(500);
					img.startAnimation(animation);
				}
				
				Message message=handler2.obtainMessage();
				String year = horizonAdapter.getYears().get(curentYear);
				message.what=1;
				message.obj=year;
				handler2.sendMessage(message);
			}
		}
	};

	/**
	 *  fragment布局
	 *  @param inflater  布局填充器
	 *	@param container 父容器
	 *	@param savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.today_calendar_main, container, false);
		//view注入
		ViewUtils.inject(this, main);
		//水平滚动适配器
		horizonAdapter = new CalendarHorizonAdapter(getActivity());
		//月份视图滚动适配器（包括小图标）
		monthAdapter = new CalendarMonthAdapter(getActivity(),new StringBuilder().append(Calendar.getInstance().get(Calendar.YEAR)).toString());
		//为View设置适配器
		horizontalGallery.setAdapter(horizonAdapter);
		viewPager.setAdapter(monthAdapter);
		//设置页面预载
		viewPager.setOffscreenPageLimit(VIEWPGGER_LIMIT);
		//设置页面间距
		viewPager.setPageMargin((int) Storage.mainActivity.getResources()
				.getDimension(R.dimen.calendar_viewpager_margin));
		// 设置滚动监听
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		
		//将容器的触摸事件交给ViewPager
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Forwards touches on the container to the pager, so swipes outside the
					// pager's own bounds still turn pages.
					return viewPager.dispatchTouchEvent(event);
				}
			});
		
		//设置transtion动画
		viewPager.setPageTransformer(true,new ZoomOutPageTransformer());
		//滚动到保存的月份
		viewPager.setCurrentItem(CalendarStorage.curentMonth);
		
		// The listener is attached before the last year is selected, so that selection goes
		// through onItemSelected and the delayed runnable.
		setListeners();
		//滚动至最后一项
		horizontalGallery.setSelection(horizonAdapter.getCount() - 1);
		return main;
	}
	
	public void setListeners() {
		//滑动过程中不回调选中事件
		horizontalGallery.setCallbackDuringFling(false);
		horizontalGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						horizonCurentView = v;
						horizonParent = parent;
						curentYear = position;
						scheduleDismissOnScreenControls(position);
					}

					@SuppressLint("NewApi")
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}
	
	
	/**
	 * 设置延迟
	 */
	private void scheduleDismissOnScreenControls(int position) {
		// Removing the pending runnable first means that after a quick run of selections only the
		// last one is applied, WAIT_TIME ms after it.
		handler.removeCallbacks(horizonRunnable);
		handler.postDelayed(horizonRunnable, WAIT_TIME);
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The page index travels as arg1 in a what 2 message to handler.
			Message message=new Message();
			message.what=2;
			message.arg1=position;
			handler.sendMessage(message);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			// 重绘可区别pagerItem
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
