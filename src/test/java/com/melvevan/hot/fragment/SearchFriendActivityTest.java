/*
 * Drives the friend search reached from the me tab. The first test follows a found user, opens
 * their page and unfollows from the follow list, reading the me-tab follow count after each step.
 * The second test reseeds the server with People.start and checks paging and that a new keyword
 * replaces the results.
 */
package com.melvevan.hot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melvevan.AppTest;
import com.melvevan.me.People;

import org.junit.Test;

public class SearchFriendActivityTest extends AppTest {

	/**
	 * With (?s) the dots cross lines, so the regex swallows the whole dump and keeps only the
	 * digits after "[id] "; if the id is missing, the dump comes back unchanged and the equality
	 * check fails.
	 */
	private String count(String id) {
		return device.screen().replaceAll("(?s).*\\[" + id + "\\] (\\d+).*", "$1");
	}

	@Test
	public void followFoundUserOpenTheirPageAndUnfollowFromTheFollowList() {
		login("jt100003", "123456");
		device.tap("\"我的\"");
		assertEquals("0", count("me_main_attention_num"));
		device.tap("me_main_bar_add_linear");
		device.type("find_search_et", "小今");
		device.tap("concern_tv");
		assertTrue(device.screen().contains("[concern_tv] 已关注"));
		device.back();
		assertEquals("1", count("me_main_attention_num"));

		// their page shows their public entry, not the private one
		device.tap("me_main_bar_add_linear");
		device.type("find_search_et", "小今");
		device.row("search_friend", 0);
		String page = device.screen();
		assertTrue(page, page.contains("UserHomeActivity") && page.contains("[me_bar_attention] 已关注") && page.contains("午后咖啡"));
		assertFalse(page.contains("只给自己看的书桌"));
		device.back();
		device.back();

		device.tap("me_main_attention_linear");
		assertTrue(device.screen().contains("[lianx_name_tv] 小今"));
		device.tap("lianx_concern_iv");
		device.tap("\"是\"");
		// The unfollowed user leaves the list at once, without a refresh.
		assertEquals(0, ((ListView) device.find("lianx_lv")).getCount());
		device.back();
		assertEquals("0", count("me_main_attention_num"));
	}

	@Test
	public void searchGoesPageByPageAndANewSearchStartsAgain() throws Exception {
		People.start();
		login("jt100001", "123456");
		device.tap("\"我的\"");
		device.tap("me_main_bar_add_linear");
		// 15 other accounts hold "jt1000": a full first page, then the 5 left below it
		device.type("find_search_et", "jt1000");
		ListView list = (ListView) device.find("search_friend");
		assertEquals(15, list.getCount());
		// The item at index 14, the last of the fifteen, must equal the string "16".
		assertEquals("16", list.getAdapter().getItem(14));
		device.type("find_search_et", "阿");
		// A second keyword replaces the fifteen rows with its two matches rather than appending to
		// them.
		assertEquals(2, list.getCount());
	}
}
