/*
 * Tests the message tab's notice lists by feeding them straight from shared preferences. store
 * writes a JSON array of JSON strings under noticeString in a named file, and static flags on
 * MainActivity mark notices as unread. The first test checks that badges show, that a row's photo
 * opens the sender's home, and that a long press deletes. After both lists are visited the badges
 * clear, and deletions persist on reopening. The second test starts the praise list directly: with
 * nothing stored it shows a message and does not stay on top, and with a system entry mixed in
 * only praises become rows and a deletion removes just that entry.
 */
package com.melvevan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.melvevan.AppTest;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.message.dzmsg.DZMessageActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The message tab's praise and system notices, placed in their stores as the push service would. */
public class NoticeTest extends AppTest {

	@Test
	public void noticesShowOpenAndStayDeleted() {
		// Seeds two praises and two system notices before login, so the screens read them when
		// first shown.
		store("noticeSPZan", praise("阿天", "2"), praise("青禾", "3"));
		store("noticeSYSFriend", system("欢迎来到今天"), system("你的今天上了热门"));
		// Both unread flags are set so that the tab badge and the list counts appear.
		MainActivity.dZFlag = MainActivity.noticeFlag = true;
		login("13800000001", "123456");
		assertTrue(shown(R.id.tab_item_notice));
		device.tap("\"消息\"");
		assertTrue(shown(R.id.comment_list_count) && shown(R.id.notice_list_count));

		device.tap("comment");
		assertEquals(2, rows("lv_dianzan"));
		device.tap("iv_photo");
		assertEquals("com.melvevan.me.UserHomeActivity", device.top().getClass().getName());
		// The first row belongs to the entry stored last, the sender with userId 3.
		assertEquals("3", device.top().getIntent().getStringExtra("userId"));
		device.back();
		device.longTap("\"阿天\"");
		device.tap("delete_tv");
		assertEquals(1, rows("lv_dianzan"));
		device.back();
		device.tap("notice");
		device.longTap("\"欢迎来到今天\"");
		device.tap("delete_tv");
		device.back();
		// After both lists are opened, the tab badge and both counts are hidden.
		assertFalse(shown(R.id.tab_item_notice) || shown(R.id.comment_list_count) || shown(R.id.notice_list_count));

		// Reopening the lists shows the deletions were written back to storage, not just removed
		// from the screen.
		device.tap("comment");
		assertEquals(1, rows("lv_dianzan"));
		device.find("\"青禾\"");
		device.back();
		device.tap("notice");
		assertEquals(1, rows("lv_system_notice"));
		device.find("\"你的今天上了热门\"");
	}

	@Test
	public void praiseListKeepsPraisesAndDeletesTheRowsOwnEntry() {
		device.start(DZMessageActivity.class.getName(), Collections.emptyMap());
		assertTrue(device.screen().contains("还没有人给你点赞"));
		// With nothing to show, the list screen does not remain on top.
		assertNotEquals(DZMessageActivity.class, device.top() == null ? null : device.top().getClass());

		// The system entry stored among the praises is kept in storage but not shown as a row.
		store("noticeSPZan", praise("阿天", "2"), system("有人评论了你"), praise("青禾", "3"));
		device.start(DZMessageActivity.class.getName(), Collections.emptyMap());
		assertEquals(2, rows("lv_dianzan"));
		device.longTap("\"青禾\"");
		device.tap("delete_tv");
		// Reads storage directly: the other praise and the system entry remain, and only the
		// deleted row's entry is gone.
		String left = RuntimeEnvironment.getApplication().getSharedPreferences("noticeSPZan", Context.MODE_PRIVATE).getString("noticeString", "");
		assertTrue(left.contains("阿天") && left.contains("有人评论了你") && !left.contains("青禾"));
	}

	private boolean shown(int id) {
		return device.top().findViewById(id).isShown();
	}

	private int rows(String list) {
		return ((ListView) device.find(list)).getCount();
	}

	private static String praise(String name, String userId) {
		// userId is also placed in the avatar name and appended after a fixed zero in the date
		// text, so a single digit keeps that text well formed.
		return "{\"type\":\"praise\",\"headImgUrl\":\"http://www.server.example/upload/avatar" + userId + ".png\",\"date\":\"2024-05-0" + userId
				+ " 10:00:00\",\"contentImgUrl\":\"http://www.server.example/upload/flower1.jpg\",\"userName\":\"" + name
				+ "\",\"contentId\":\"1\",\"userId\":\"" + userId + "\",\"toUserId\":\"1\"}";
	}

	private static String system(String text) {
		return "{\"type\":\"system\",\"desc\":\"" + text + "\",\"date\":\"2024-05-01 09:00:00\"}";
	}

	/** Places notices as a push service would: each entry a JSON text in a stored JSON array. */
	private static void store(String name, String... entries) {
		JSONArray array = new JSONArray();
		// Each entry is added as a string, so the array holds JSON text elements rather than
		// nested objects.
		Collections.addAll(array, (Object[]) entries);
		RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit()
				.putString("noticeString", array.toJSONString()).commit();
	}
}
