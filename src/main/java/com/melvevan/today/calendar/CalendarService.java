/*
 * Filters calendar entries by year, month or day, and sends the two calendar requests through the
 * params map and wrapper inherited from BaseService. Each filter builds a new list, returns an
 * empty one for null input and leaves the input list unchanged. Both request methods clear the
 * shared params before filling them and set the callback on the wrapper before sending. Each call
 * therefore replaces the previous call's parameters and callback.
 */
package com.melvevan.today.calendar;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类业务逻辑
 */
public class CalendarService extends BaseService
{

	public CalendarService(Context context)
	{
		super(context);
	}

	/**
	 * 按年份筛选日历数据
	 */
	public List<CalendarEntity> selectDataByYear(int year,List<CalendarEntity> data){
		// A fresh list is returned on both branches, so callers never receive null.
		List<CalendarEntity> list = new ArrayList<CalendarEntity>();
		if(data !=null){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getYearFromEntity() == year){
					list.add(data.get(i));
				}
			}
			return list;
		}else{
			return list;
		}
		
	}
	
	
	/**
	 * 根据月份选择数据
	 */
	public List<CalendarEntity> selectDataByMonth(int month,List<CalendarEntity> data){
		List<CalendarEntity> list = new ArrayList<CalendarEntity>();
		if(data !=null){
			for (int i = 0; i < data.size(); i++) {
				// The month argument is 1-based but is compared with month-1, so entity months are
				// zero-based: month 3 matches entities reporting 2.
				if(data.get(i).getMonthFromEntity() == month-1){
					list.add(data.get(i));
				}
			}
			return list;
		}else{
			return list;
		}
	}
	
	/**
	 * 按日期筛选日历数据
	 */
	public List<CalendarEntity> selectDataByDay(int day,List<CalendarEntity> data){
		List<CalendarEntity> list = new ArrayList<CalendarEntity>();
		if(data !=null){
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getDayFromEntity() == day){
					list.add(data.get(i));
				}
			}
			return list;
		}else{
			return list;
		}
	}
	
	
	/**
	 * 与服务器交互获取某年的所有日历
	 */
	public void getCalender(String user_id, String date, String user_sessionid, RequestCallBack<String> callBack)
	{
		// params is shared by every request from this instance, so clearing it first keeps keys
		// from an earlier call out of this one.
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		// Carries only the year text the month pager passes in, not a full date.
		params.put("date", date);
		params.put("user_sessionid", user_sessionid);
		// The callback must be set before send so that the reply reaches this call's handler.
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck("http://api.example/app/api/calendar.php?format=json", params);
	}
	
	
	/**
	 * 与服务器交互 获取详情
	 */
	public void  getCalendarDetail(String content_id, String user_id,  String user_sessionid,RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("content_id", content_id);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send("http://api.example/app/api/content.php?format=json", params);
	}
}
