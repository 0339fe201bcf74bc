package com.melvevan.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据去重：used when a new page is appended to a list already shown, so a row that is there
 * already is not shown twice.
 */
public class DataFilter {
	/**
	 * Removes from target every element equal to one in source (JSONObject equality: the same
	 * keys with the same values). A null source or target leaves target as it is.
	 */
	public static void removeAllSame(JSONArray source, JSONArray target) {
		if (source == null || target == null) {
			return;
		}
		target.removeAll(source);
	}

	/**
	 * Removes from target every row whose idName value is also the idName value of a row in
	 * source. Rows without that value are kept. A null source or target leaves target as it is.
	 */
	public static void removeAllSame(JSONArray source, JSONArray target, String idName) {
		if (source == null || target == null) {
			return;
		}
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < source.size(); i++) {
			JSONObject row = source.getJSONObject(i);
			if (row != null && row.getString(idName) != null) {
				ids.add(row.getString(idName));
			}
		}
		for (int i = target.size() - 1; i >= 0; i--) {
			JSONObject row = target.getJSONObject(i);
			if (row != null && row.getString(idName) != null && ids.contains(row.getString(idName))) {
				target.remove(i);
			}
		}
	}
}
