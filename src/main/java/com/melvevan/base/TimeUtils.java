/*
 * Converts server timestamps and epoch milliseconds into display strings using shared static
 * SimpleDateFormat instances. Most inputs are parsed with mode1 ("yyyy-MM-dd HH:mm:ss") and then
 * reformatted with another pattern. The relative and chat formats measure against the current
 * clock or against midnight today. Parse failures print a stack trace and return "" or the current
 * time instead of throwing.
 */
package com.melvevan.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static SimpleDateFormat mode1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat mode2 = new SimpleDateFormat("yyyy.MM.dd");// 2014.12.20
	public static SimpleDateFormat mode3 = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat mode4 = new SimpleDateFormat("yyyy/MM/dd");
	public static SimpleDateFormat mode5 = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * The month abbreviation is always English; the other patterns use the default locale.
	 */
	public static SimpleDateFormat mode6 = new SimpleDateFormat("MMM", Locale.ENGLISH);
	public static SimpleDateFormat mode7 = new SimpleDateFormat("yyyy");
	public static SimpleDateFormat mode8 = new SimpleDateFormat("dd");

	public static SimpleDateFormat mode9 = new SimpleDateFormat("HH:mm");

	/**
	 * The difference is cut to whole seconds, minutes and hours. For example, 90 s gives "1分钟前", 3
	 * h gives "3小时前", 30 h gives "昨天", and three days gives a yyyy-MM-dd date. Unparsable input
	 * returns "".
	 */
	public static String formatFromNow(String time) {
		String timer = "";
		try {
			Date time1 = mode1.parse(time);
			Date now = new Date();
			long millTime = now.getTime() - time1.getTime();
			// 转换为秒；
			int second = (int) (millTime / 1000);
			int minute = second / 60;
			int hour = minute / 60;
			if (second < 60 && second >= 0) {
				timer = second + "秒前";
			} else if (minute <= 60) {
				timer = minute + "分钟前";
			} else if (hour < 24) {
				timer = hour + "小时前";
			} else if (hour < 48) {
				timer = "昨天";
			} else {
				timer = mode3.format(time1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timer;

	}

	public static String formatChatTime(long remoteTimeMillis) {
		StringBuffer sb = new StringBuffer("");
		try {
			Date now = new Date();
			// Formatting the current time with the date-only pattern and parsing it back yields
			// midnight today.
			Date currentDayStart = mode3.parse(mode3.format(now));
			long distance = remoteTimeMillis - currentDayStart.getTime();
			// A time after midnight today and less than 24 h past it shows as HH:mm. Anything
			// else, including exactly midnight, shows as yyyy-MM-dd.
			if (distance < 86400000 && distance > 0) {
				sb.append(mode9.format(new Date(remoteTimeMillis)));
			} else {
				sb.append(mode3.format(new Date(remoteTimeMillis)));
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String formatChatTime2(long remoteTimeMillis) {
		StringBuffer sb = new StringBuffer("");
		try {
			Date now = new Date();
			Date currentDayStart = mode3.parse(mode3.format(now));
			long distance = remoteTimeMillis - currentDayStart.getTime();
			if (distance < 86400000 && distance > 0) {
				// 39600000 ms is 11 h and 46800000 ms is 13 h past midnight. For "下午", 12 h is
				// subtracted before formatting, so 15:30 prints as "下午03:30".
				if (distance < 39600000) {
					sb.append("上午").append(mode9.format(new Date(remoteTimeMillis)));
				} else if (distance >= 39600000 && distance < 46800000) {
					sb.append("中午").append(mode9.format(new Date(remoteTimeMillis)));
				} else {
					sb.append("下午").append(mode9.format(new Date(remoteTimeMillis - 43200000)));
				}
			} else {
				sb.append(mode3.format(new Date(remoteTimeMillis)));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Reformats a mode1 timestamp as yyyy.MM.dd. The two methods below differ only in their output
	 * pattern, slashes or dashes, and all three return "" on a parse failure.
	 */
	public static String formatPeriodTime(String time) {
		String timer = "";
		try {
			timer = mode2.format(mode1.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timer;
	}

	public static String formatPieceTime(String time) {
		String timer = "";
		try {
			timer = mode4.format(mode1.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timer;
	}

	public static String formatSimpleTime(String time) {
		String timer = "";
		try {
			timer = mode3.format(mode1.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timer;
	}

	/**
	 * If the string cannot be parsed, the current time is returned instead of null.
	 */
	public static Date formatStringToDate(String time) {
		Date date = new Date();
		try {
			date = mode1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Joins two dotted dates with a dash, as "yyyy.MM.dd-yyyy.MM.dd". If either string fails to
	 * parse, the result is "".
	 */
	public static String parsePeriodTime(String start, String end) {
		Date dateStart = null, dateEnd = null;
		try {
			dateStart = mode1.parse(start);
			dateEnd = mode1.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (dateStart != null && dateEnd != null) ? mode2.format(dateStart) + "-" + mode2.format(dateEnd) : "";
	}

	/**
	 * Produces the month abbreviation, a dot, the two-digit day, then CRLF and the four-digit
	 * year.
	 */
	public static String formatToEnglishMonth(Date date) {
		return new StringBuilder(mode6.format(date)).append(".").append(mode8.format(date)).append("\r\n")
				.append(mode7.format(date)).toString();
	}

	/**
	 * Writes the date as fourteen digits, from year down to seconds.
	 */
	public static String formatToMusicApiDateString(Date date) {
		return mode5.format(date);
	}

}
