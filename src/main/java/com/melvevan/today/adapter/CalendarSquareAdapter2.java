/*
 * Lays out one month as a grid of square cells for a GridView: a leading row of seven cells (blank
 * spacers plus two icon cells), then one cell per day of the month. setData supplies the month's
 * CalendarEntity list, and getCount derives blankNums and endPosition from year and month, which
 * getView and getDayByPosition then read. getView sizes each cell from the container width, shows
 * a server cover for days that have entries, or else a local image from JinTianApplication.map,
 * and marks today through the listener. When it builds the last day cell it sends sizing messages
 * to the supplied Handler.
 */
package com.melvevan.today.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevan.base.JinTianApplication;
import com.melvevan.base.PhotoUtils;
import com.melvevan.base.image.ImageDownLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.piece.PieceSetImagesUtils;
import com.melvevan.today.calendar.CalendarEntity;
import com.melvevan.today.calendar.CalendarFragment2;
import com.melvevan.today.service.CalendarService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 日历适配器
 */
public class CalendarSquareAdapter2 extends BaseAdapter {
	private Context context;
	/** 父容器内边距（上下） **/
	private int paddingOutVer;
	/** 父容器内边距（左右） **/
	private int paddingOutHor;
	/** 总显示行数 **/
	private int lineNums;
	
	/** 背景图宽高比 **/
	private static final double BACKGROUND_WIDTH_HEIGHT = 0.848;
	/**
	 * Positions inside the leading row that getView fills with an icon layout instead of an empty
	 * spacer; position 4 hides its image and position 5 shows the circle icon.
	 */
	public static final int POSITION_ICON_ADD = 4;
	public static final int POSITION_ICON_JIN = 5;
	/** 前空白行空格数 **/
	private static final int EMPTY_SQUARE_NUMS_BEFORE_ONE = 1;
	/** 当月显示行数 **/
	private static final int EMPTY_BOX_LINE_ONE = 6;
	/** 爆炸图的宽高比 **/
	private static final double TIME_SQUARE = 1.4;
	
	/** 存放所有日历对象 **/
	List<CalendarEntity> data;
	/**
	 * Reused result of getItem; each call clears it, so a list returned earlier changes when
	 * getItem runs again.
	 */
	List<CalendarEntity> selectedDaysData;
	/** 年份 月份 **/
	int year, month;
	
	/** 今天 **/
	int  today;
	/** 父容器 **/
	private GridView container;
	/** 格子边长 **/
	int squareSize;
	int layoutSquareSize;
	Handler handler;
	
	CalendarService cs;
	private HashMap<String, ArrayList<String>> map;
	
	/** 图片加载类 */
	XUtilsImageLoaderForRound loader;
	CalendarFragment2.OnTodayChangeListener selectListener;

	/**
	 * Index of the last day's cell, set in getCount; getView calls resetBackground when it builds
	 * this cell.
	 */
	int endPosition;
	/** 空白格子个数 **/
	private int blankNums;
	
	Calendar calendar = Calendar.getInstance();
	public CalendarSquareAdapter2(Context context, int paddingOutVer, int paddingOutHor,
			int lineNums, int year, int month, int today,
			GridView container, Handler handler,
			final CalendarFragment2.OnTodayChangeListener selectListener) {
		this.context = context;
		this.paddingOutVer = paddingOutVer;
		this.paddingOutHor = paddingOutHor;
		this.lineNums = lineNums;
		this.year = year;
		this.month = month;
		this.today = today;
		
		this.container = container;
		this.handler = handler;
		cs =new CalendarService(context);
		
		loader = new XUtilsImageLoaderForRound(context);
		this.selectListener = selectListener;
		
		//本地图片数据
		map = JinTianApplication.map;
	}
	
	/**
	 * 每次装载数据源后需手动调用
	 * @param data
	 */
	public void setData(List<CalendarEntity> data, int year, int month) {
		this.data = data;
		this.year = year;
		this.month = month;
		this.notifyDataSetChanged();
	}
	public void setToday(int today) {
		this.today = today;
	}
	/**
	 * 获取position对应的日期
	 * 
	 * @param position
	 * @return
	 */
	public int getDayByPosition(int position) {
		// With blankNums at 7, position 7 maps to day 1 and position 37 to day 31; positions below
		// 7 give zero or negative values.
		return position + 1 - blankNums;
	}
	
	@Override
	public int getCount() {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		/** 本月最后一条日期的索引 **/
		blankNums = 7;
		// For a 31-day month, 31 + 7 - 1 = 37, so the grid has 38 cells. blankNums and endPosition
		// get their values here, so getCount has to run for the current year and month before
		// getView or getDayByPosition use them.
		endPosition = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + blankNums - 1;
		return endPosition+1;
	}
	
	/** 还原数据 **/
	public void clearData() {
		if (this.data != null)
			this.data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		if (selectedDaysData == null) {
			selectedDaysData = new ArrayList<CalendarEntity>();
		}
		selectedDaysData.clear();
		if (data != null) {
			// Matching uses only the day of month, and the scan runs from the end, so a day's
			// entries are collected in reverse of their order in data.
			for (int i = data.size() - 1; i >= 0; i--) {
				if (data.get(i).getDayFromEntity() == getDayByPosition(position)) {
					selectedDaysData.add(data.get(i));
				}
			}
		}
		return selectedDaysData;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/** 调整gridView尺寸到合理范围 **/
	private void resetContainerSize() {
		if (container != null) {
			//设置GridView列数
			container.setNumColumns(lineNums);
			//设置边距
			container.setPadding(paddingOutHor, paddingOutVer, paddingOutHor, paddingOutVer);
		}
	}
	
	/** 该日期是否为今天 **/
	private boolean isToday(int day) {
		return day == today;
	}
	
	/** 该日期是否存在数据 **/
	private boolean hasContent(int day) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getDayFromEntity() == day) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否有本地图片
	 * @return 图片地址list
	 */
	public ArrayList<String> hasLocalImage(int selectedYear,int selectedMonth,int selectedDay){
		ArrayList<String> imageList = null;
		
		//字符串拼接
		String month;
		// Pads month and day to two digits to build the key; month 3 and day 9 give year +
		// "年03月09日".
		if(String.valueOf(selectedMonth).length() == 1){
			month = "0"+selectedMonth;
		}else{
			month = selectedMonth+"";
		}
		String day;
		if(String.valueOf(selectedDay).length() == 1){
			day = "0"+selectedDay;
		}else{
			day = selectedDay+"";
		}
		String parameter = selectedYear+"年"+month+"月"+day+"日";
		/*如果map != null，则查找本地图片*/
		if(map != null){
			imageList = map.get(parameter);
		}
		return imageList;
	}
	
	/**
	 * 设置底部背景的大小
	 */
	private void resetBackground() {
		int rows = endPosition;
		// Rounds the cell count up to whole rows of six: for endPosition 37, 38 / 6 = 6 with
		// remainder 2, so rows becomes 7.
		rows = (rows + 1) / 6;
		if ((endPosition + 1) % 6 != 0) {
			rows++;
		}
		//底部背景的高度
		Message msgBackground = handler.obtainMessage();
		msgBackground.what = 3;
		//(每格square的高度+行间距)*行数-行间距*5+上下内边距
		msgBackground.obj = ((int)(squareSize/BACKGROUND_WIDTH_HEIGHT) + container.getVerticalSpacing())*(rows)
				- container.getVerticalSpacing()*(EMPTY_BOX_LINE_ONE-1)+this.paddingOutVer * 2;
		handler.sendMessage(msgBackground);
		
		
		//修改爆炸图的高
		Message msg = handler.obtainMessage();
		msg.what = 20;
		//爆炸图的高
		msg.obj = (int) (squareSize / TIME_SQUARE);
		handler.sendMessage(msg);
		
		//修改爆炸图的位置
		Message msgMargin = handler.obtainMessage();
		msgMargin.what = 21;
		msgMargin.obj = paddingOutVer;
		handler.sendMessage(msgMargin);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		//调整父容器
		resetContainerSize();
		/** 获取格子边长 **/
		squareSize = PhotoUtils.calcSquareSize(container.getWidth(), paddingOutHor,
				container.getHorizontalSpacing(), lineNums);
		
		// Cells before blankNums form the leading row; from blankNums on each cell is a day.
		// squareSize was just recomputed from the container's current width, padding, spacing and
		// lineNums columns.
		if(position>=blankNums){//如果item > 前方空格数
			int day = getDayByPosition(position);//该格位于多少号
				view = LayoutInflater.from(context).inflate(
						R.layout.general_calendar_square, null);
				
				//数字
				TextView dayNumber = ((TextView)view.findViewById(R.id.calendar_day_of_month));
				//背景图及爆炸图
				RoundImageViewByXfermode content = (RoundImageViewByXfermode)view.findViewById(R.id.calendar_square_image);
				
				//设置dayNumber尺寸
				RelativeLayout.LayoutParams dayNumberView = new RelativeLayout.LayoutParams(
						squareSize, (int)(squareSize / 0.848));
				// The number view spans the whole cell, squareSize wide and squareSize / 0.848
				// tall, which sets the cell's height.
				dayNumber.setLayoutParams(dayNumberView);
				
				//设置content(背景)的大小
				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(squareSize
						- context.getResources().getDimensionPixelSize(
								R.dimen.margin_normalest),
						squareSize - context.getResources().getDimensionPixelSize(
								R.dimen.margin_normalest));
				contentParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_medium);
				contentParam.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_medium_normal);
				// The image is narrower and shorter than the cell by the margin_normalest
				// dimension and offset by the two medium margins.
				content.setLayoutParams(contentParam);
				//加载图片
				boolean has = this.hasContent(day);
				//本地图片路径
				String localPicturePath = null;
				//如果存在本地图片，则加载本地图片
				if(hasLocalImage(year,month,day) != null && hasLocalImage(year,month,day).size()>0){
					localPicturePath = hasLocalImage(year,month,day).get(0);
				}
				if(has || localPicturePath != null) {
					content.setVisibility(View.VISIBLE);
					if(has){
						// A server cover takes priority over a local image. Because the loop runs
						// downward, when several entries match the day, the one with the lowest
						// index is displayed last; the tag holds the URL already shown, so
						// rebinding the same cover skips a reload.
						for (int i = data.size() - 1; i >= 0; i--){
							//该日期的封面不是缩略图时才加载
							if (data.get(i).getDayFromEntity() == getDayByPosition(position)
									&& !data.get(i).cont_cover_url.contains("_thumb_")) {
								//服务器图片
								String userPicture = PieceSetImagesUtils.getUserLoggerPhotos(data.get(i).cont_cover_url);
								// 如果当前图片地址与存放在服务器上的图片地址不相等
								if (!userPicture.equals(content.getTag())) {
									loader.display(content,userPicture);
									content.setTag(userPicture);
								}
							}
						}
					}
					else if(localPicturePath!=null && !localPicturePath.equals(content.getTag())){
						loader.display(content, localPicturePath);
						content.setTag(localPicturePath);
						ImageDownLoader.setFlickerAnimation(content);
					}
				}
				
				if(isToday(day)){
					// Hands today's number view to the listener passed in by the fragment.
					selectListener.setSelected(dayNumber);
				}
				
				dayNumber.setText(getDayByPosition(position) + "");
				//文字颜色为白
				dayNumber.setTextColor(context.getResources().getColor(android.R.color.white));
				
				// Only the last day cell sends the resize messages, once endPosition is known for
				// this month.
				if(position == endPosition){
					System.out.println("重设背景图大小");
					// 重设背景图大小
					resetBackground();
				}
		}
		else if (position == POSITION_ICON_ADD || position == POSITION_ICON_JIN) {
			view = LayoutInflater.from(context).inflate(R.layout.general_calendar_square_picture, null);
			//背景图及爆炸图
			ImageView content = (ImageView)view.findViewById(R.id.calendar_square_image);

			if(position == POSITION_ICON_ADD){
				content.setVisibility(View.GONE);
			}
			
			if(position == POSITION_ICON_JIN){
				content.setImageResource(R.drawable.today_calendar_circle_icon);
			}
			
			// Icon cells are squareSize / 2 wide and squareSize / 1.4 tall.
			RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(squareSize / 2,
					(int)(squareSize / 1.4));
			content.setLayoutParams(contentParam);
			
			
		}else{
			// Every other leading position gets a bare spacer as tall as a day cell, which keeps
			// the first row aligned.
			view = new View(context);
			
			//设置占位View的大小
			view.setMinimumWidth(squareSize);
			view.setMinimumHeight((int) (squareSize / BACKGROUND_WIDTH_HEIGHT));
		}
		return view;
	}
}
