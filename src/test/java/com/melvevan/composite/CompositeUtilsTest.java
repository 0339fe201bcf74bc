/*
 * Feeds CompositeUtils.getCompositeData small arrays of contents keyed by cont_time and ten-year
 * entries keyed by de_time. It checks the merged order and how a null side is handled.
 */
package com.melvevan.composite;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;

/**
 * CompositeUtils merges contents and ten-year entries newest first.
 */
public class CompositeUtilsTest {

	private static JSONObject item(String field, String time, String id) {
		JSONObject o = new JSONObject();
		o.put(field, time);
		o.put("id", id);
		return o;
	}

	@Test
	public void mergesBothListsNewestFirst() {
		JSONArray content = new JSONArray();
		content.add(item("cont_time", "2015-06-01 09:00:00", "c1"));
		content.add(item("cont_time", "2015-06-03 09:00:00", "c3"));
		JSONArray ten = new JSONArray();
		ten.add(item("de_time", "2015-06-02 09:00:00", "t2"));
		ten.add(item("de_time", "2015-06-04 09:00:00", "t4"));

		// Each input is oldest first, so the expected t4, c3, t2, c1 shows that the result is
		// sorted across both lists, not just joined.
		List<JSONObject> result = CompositeUtils.getCompositeData(content, ten);

		assertEquals(4, result.size());
		assertEquals("t4", result.get(0).getString("id"));
		assertEquals("c3", result.get(1).getString("id"));
		assertEquals("t2", result.get(2).getString("id"));
		assertEquals("c1", result.get(3).getString("id"));
	}

	@Test
	public void missingHalfIsSkipped() {
		JSONArray ten = new JSONArray();
		ten.add(item("de_time", "2015-06-02 09:00:00", "t2"));
		ten.add(item("de_time", "2015-06-05 09:00:00", "t5"));

		List<JSONObject> result = CompositeUtils.getCompositeData(null, ten);

		assertEquals(2, result.size());
		assertEquals("t5", result.get(0).getString("id"));
		// Both sides null gives an empty list, not null, since size() is called on it.
		assertEquals(0, CompositeUtils.getCompositeData(null, null).size());
	}
}
