package com.melvevan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;

import org.junit.Test;

public class MeMainFragmentTest extends AppTest {

	/** The ids of the rows a list shows: content_id, or de_id for a ten-year entry. */
	private String rows(String list) {
		ListView lv = (ListView) device.find(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			JSONObject o = (JSONObject) lv.getAdapter().getItem(i);
			sb.append(o.containsKey("content_id") ? "c" + o.getString("content_id") : "d" + o.getString("de_id")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void meTabShowsProfileCountsOwnListsAndCollections() throws Exception {
		People.start();
		login("jt100002", "123456");
		device.tap("\"我的\"");
		String s = device.screen();
		for (String shown : new String[] { "[me_bar_title_name] 阿天", "[me_bar_title_jt] jt：jt100002", "[me_main_address] 上海浦东新",
				"[me_main_sign] 每天一张照片", "[me_main_attention_num] 2", "[me_main_record_num] 3", "[me_main_praise_num] 3" }) {
			assertTrue(shown, s.contains(shown));
		}
		// the name and the signature both open the profile page
		for (String field : new String[] { "me_bar_title_linear", "me_main_sign" }) {
			device.tap(field);
			assertEquals(field, com.melvevan.me.set.MeDataMainActivity.class, device.top().getClass());
			device.back();
		}
		// the entries and the ten-year entry, newest first
		assertEquals("c1 d1 c5", rows("hot_composite_list"));

		device.tap("me_main_collection_linear");
		assertEquals("c2 d2", rows("base_refresh_list"));
		device.tap("me_collection_item_delete");
		device.tap("\"是\"");
		assertEquals("c2", rows("base_refresh_list"));
		// refreshed from the server: only the collection that is left, and none once it is deleted
		device.swipe("base_refresh_swipe", "down");
		assertEquals("c2", rows("base_refresh_list"));
		device.tap("me_collection_item_delete");
		device.tap("\"是\"");
		device.swipe("base_refresh_swipe", "down");
		assertEquals("", rows("base_refresh_list"));
	}
}
