/*
 * Zero-based month index shared as the current pager page.
 */
package com.melvevan.today.calendar;

import java.util.Calendar;

public class CalendarStorage {
	/**
	 * 记录当前处于哪一页
	 */
	public static int curentMonth = Calendar.getInstance().get(Calendar.MONTH);
	
}
