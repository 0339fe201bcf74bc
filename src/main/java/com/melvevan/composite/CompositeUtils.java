package com.melvevan.composite;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 复合数据工具：把内容（帖子）列表和十年列表合成一个按时间倒序的列表
 */
public class CompositeUtils {

	/**
	 * Merges the content list and the ten-year list into one new list, newest first, by the time
	 * fields SortClass reads (cont_time/cont_contentdate for contents, de_time for ten-year
	 * entries). Either list may be null and is then skipped. The sort is stable, so entries with
	 * equal times keep their order, contents before ten-year entries.
	 * 
	 * @param content 内容列表
	 * @param ten 十年列表
	 * @return 合并后的列表，never null
	 */
	public static List<JSONObject> getCompositeData(JSONArray content, JSONArray ten) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		if (content != null) {
			for (int i = 0; i < content.size(); i++) {
				result.add(content.getJSONObject(i));
			}
		}
		if (ten != null) {
			for (int i = 0; i < ten.size(); i++) {
				result.add(ten.getJSONObject(i));
			}
		}
		Collections.sort(result, new SortClass());
		return result;
	}
}
