/*
 * Holds one calendar entry as fastjson parses it: a content id, a cover image URL and a content
 * date in "yyyy-MM-dd HH:mm:ss" form. Each FromEntity helper splits that date with a Calendar in
 * the device's default time zone and returns 0 when the date is null.
 */
package com.melvevan.today.calendar;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Calendar;
import java.util.Date;

public class CalendarEntity {
	
	/** 内容id **/
	public String content_id;
	/** 封面 **/
	public String cont_cover_url;
	/** 创建时间 **/
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	public Date cont_contentdate;
	
	
	public int getYearFromEntity() {
		int year = 0;
		if (cont_contentdate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(cont_contentdate);
			year= cal.get(Calendar.YEAR);
		}
		return year;
	}
	public int getMonthFromEntity() {
		int month = 0;
		if (cont_contentdate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(cont_contentdate);
			// Calendar.MONTH is zero-based, so March yields 2, whereas the adapter's setData takes
			// a one-based month.
			month= cal.get(Calendar.MONTH);
		}
		return month;
	}
	public int getDayFromEntity() {
		int day = 0;
		if (cont_contentdate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(cont_contentdate);
			day= cal.get(Calendar.DAY_OF_MONTH);
		}
		return day;
	}
	
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getCont_cover_url() {
		return cont_cover_url;
	}
	public void setCont_cover_url(String cont_cover_url) {
		this.cont_cover_url = cont_cover_url;
	}
	public Date getCont_contentdate() {
		return cont_contentdate;
	}
	public void setCont_contentdate(Date cont_contentdate) {
		this.cont_contentdate = cont_contentdate;
	}
	
}
