/*
 * Fills a GridView with one month: blankNums empty cells first, then one cell per day. getCount
 * moves the shared calendar to the first of the given year and month to read the month's length.
 * getView reapplies columns, spacing and padding to the grid and sizes each square from the grid
 * width. Days with entries show the last entry's cover image and an outlined background, and today
 * gets a red background. getItemId returns that day's last content_id, which the month pager's
 * click listener reads to choose between detail and add.
 */
package com.melvevan.today.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevan.base.PhotoUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;

import java.util.Calendar;
import java.util.List;

public class CalendarSquareAdapter extends BaseAdapter {

	private Context context;
	private GridView container;
	private int paddingIn;
	private int paddingOutVer;
	private int paddingOutHor;
	/**
	 * Used as the grid's column count.
	 */
	private int lineNums;
	/**
	 * Leading empty cells; every position maps to day position + 1 - blankNums.
	 */
	private int blankNums;
	
	int year;//显示的年份
	int month;//当前页面显示的是哪一个月

	//获得当前的天
	Calendar calendar = Calendar.getInstance();
	/**
	 * Read once at construction; isToday compares against this value, while the year and month are
	 * re-read on each call.
	 */
	int today = calendar.get(Calendar.DAY_OF_MONTH);
	
	List<CalendarEntity> data;//每月的数据
	CalendarService cs;
	XUtilsImageLoaderForRound loader;
	private View blankSquare;
	/**
	 * Image given to days without entries.
	 */
	private Bitmap transparent;
	int squareSize;
	
	public CalendarSquareAdapter(Context context,int paddingIn,int paddingOutVer,int paddingOutHor,int lineNums,int blankNums,int year,int month,GridView container,List<CalendarEntity> data) {
		this.context = context;
		this.paddingIn = paddingIn;
		this.paddingOutVer = paddingOutVer;
		this.paddingOutHor = paddingOutHor;
		this.lineNums = lineNums;
		this.blankNums = blankNums;
		this.year = year;
		this.month = month;
		this.container = container;
		this.data = data;
		cs = new CalendarService(context);
		blankSquare = new View(context);
		transparent = new BitmapDrawable(context.getResources()).getBitmap();
		loader = new XUtilsImageLoaderForRound(context);
	}
	
	public List<CalendarEntity> getData() {
		return data;
	}

	public void setData(List<CalendarEntity> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Day 1 is set before the month so a lenient Calendar cannot roll over. For example, a day
		// of 31 kept while switching to February would spill into March. With 1 blank cell and a
		// 30-day month the count is 31.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + blankNums;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		//将gridView中的每个item对应一个id
		long contentId = 0;
		// The last matching entry wins, as in getView. content_id must be numeric text for
		// parseInt.
		List<CalendarEntity> list = cs.selectDataByDay(position+1-blankNums,data);
		if(list.size()>0){
			System.out.println("有东西");
			contentId = Integer.parseInt(list.get(list.size()-1).content_id);
		}
		return contentId;
	}

	/**
	 * Runs on every getView, so the values must only be re-set, never accumulated.
	 */
	@SuppressWarnings("deprecation") private void resetContainerSize(){
		if(container!=null){
			container.setNumColumns(lineNums);
			container.setHorizontalSpacing(paddingIn);
			container.setVerticalSpacing(paddingIn);
			container.setPadding(paddingOutHor,paddingOutVer,paddingOutHor,paddingOutVer);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//将上述属性值设置到容器中
		resetContainerSize();
		//计算日历每一格的大小
		squareSize = PhotoUtils.calcSquareSize(
				container.getWidth(),paddingOutHor,paddingIn,lineNums);
		// Every blank position returns the same View instance.
		if (position < blankNums) {
			blankSquare.setMinimumWidth(squareSize);
			blankSquare.setMinimumHeight(squareSize);
			return blankSquare;
		}
		//每个item由日历数字和图片组成用相对布局实现
		int day = position + 1 - blankNums;
		View calendarSquareLayout = LayoutInflater.from(context).inflate(
				R.layout.general_calendar_square, null);
		//获取日期
		TextView dayNumber = (TextView) calendarSquareLayout
				.findViewById(R.id.calendar_day_of_month);
		//获取图片
		RoundImageViewByXfermode content = (RoundImageViewByXfermode) calendarSquareLayout
				.findViewById(R.id.calendar_square_image);
		
		//将日历的每一天的尺寸设置好
		dayNumber.setLayoutParams(new RelativeLayout.LayoutParams(squareSize,
				squareSize));
		// The image is one pixel smaller than the number square in each dimension.
		content.setLayoutParams(new RelativeLayout.LayoutParams(squareSize - 1,
				squareSize - 1));
		content.setVisibility(View.GONE);
		
		if (hasContent(day)) {
			content.setVisibility(View.VISIBLE);
			if (isToday(day))
				dayNumber.setBackground(context.getResources().getDrawable(
						R.drawable.square_red_empty));
			else
				dayNumber.setBackground(context.getResources().getDrawable(
						R.drawable.square_white_empty));
			
			// Scans from the end, so the last entry for the day supplies the cover, the same
			// choice getItemId makes.
			for (int i = data.size() - 1; i >= 0; i--) {
				if (data.get(i).getDayFromEntity() == position + 1 - blankNums) {
					loader.display(content, data.get(i).cont_cover_url);
					break;
				}
			}
			
			// 设置文字
			dayNumber.setTextColor(context.getResources().getColor(android.R.color.white));

		} else {
			if (isToday(day))
				dayNumber.setBackground(context.getResources().getDrawable(
						R.drawable.square_red_solid));
			else
				dayNumber.setBackground(context.getResources().getDrawable(
						R.drawable.square_white_solid));
			
			//设置透明背景色
			content.setImageBitmap(transparent);

			// 设置文字
			dayNumber.setTextColor(context.getResources().getColor(android.R.color.black));

		}
		
		dayNumber.setText(new StringBuilder().append((position + 1) - blankNums).toString());
		return calendarSquareLayout;
	}

	private boolean isToday(int day) {
		Calendar now = Calendar.getInstance();
		// month holds 1 to 12, so it is lowered by one to match Calendar.MONTH.
		return day == today && year == now.get(Calendar.YEAR)
				&& month - 1 == now.get(Calendar.MONTH);
	}

	private boolean hasContent(int day) {
		// A null list means no day has content.
		if(data != null){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getDayFromEntity() == day){
					return true;
				}
			}
		}
		return false;
	}
    
}
