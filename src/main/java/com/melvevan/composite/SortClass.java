package com.melvevan.composite;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Sorts merged feed entries newest first by comparing rhs to lhs.
 */
public class SortClass implements Comparator<JSONObject> {
	public static final String COMMENT = "time";
	public static final String SORT_TEN_FLAG = "de_time";
	public static final String SORT_TEN_FLAG_2 = "de_time";
	public static final String SORT_CON_FLAG = "cont_time";
	public static final String SORT_CON_FLAG_2 = "cont_contentdate";

	// Orders by the first time field present, newest first
	@Override
	public int compare(JSONObject lhs, JSONObject rhs) {
		// Uses the first time field found, in order cont_time, cont_contentdate, de_time, time.
		String string1 = rhs.getString(SORT_CON_FLAG);
		if (string1 == null) {
			string1 = rhs.getString(SORT_CON_FLAG_2);
		}
		if (string1 == null) {
			string1 = rhs.getString(SORT_TEN_FLAG);
		}
		if (string1 == null) {
			string1 = rhs.getString(SORT_TEN_FLAG_2);
		}
		if (string1 == null) {
			string1 = rhs.getString(COMMENT);
		}
		String string2 = lhs.getString(SORT_CON_FLAG);
		if (string2 == null) {
			string2 = lhs.getString(SORT_CON_FLAG_2);
		}
		if (string2 == null) {
			string2 = lhs.getString(SORT_TEN_FLAG);
		}
		if (string2 == null) {
			string2 = lhs.getString(SORT_TEN_FLAG_2);
		}
		if (string2 == null) {
			string2 = lhs.getString(COMMENT);
		}
		// Times are compared as strings, so they must share one zero-padded format. For example,
		// "9:30" sorts after "10:00". Entries with no time field sort after those that have one.
		if (string1 != null && string2 != null) {
			return string1.compareTo(string2);
		} else if (string1 == null && string2 == null) {
			return 0;
		} else {
			return string1 == null ? -1 : 1;
		}
	}

}
