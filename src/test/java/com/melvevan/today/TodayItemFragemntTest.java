package com.melvevan.today;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import stub.server.StubServer;

/**
 * The today tab's friends switch: the entries of the users one follows.
 */
public class TodayItemFragemntTest extends AppTest {

	private ListView openFriends() {
		login("13800000001", "123456");
		device.tap("hot_actionbar_today_linear");
		device.tap("rb_today_tab_friend");
		return (ListView) device.find("base_refresh_list");
	}

	private static String title(ListView list, int row) {
		return ((JSONObject) list.getAdapter().getItem(row)).getString("cont_contenttitle");
	}

	@Test
	public void friendsEntriesNewestFirstRefreshAndMore() throws Exception {
		// the seed and eleven older public entries of user 2, whom user 1 follows: thirteen in all
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8));
		JSONArray pieces = data.getJSONArray("pieces");
		for (int i = 1; i <= 11; i++) {
			pieces.add(JSON.parseObject("{user_id:'2',cont_contenttitle:'旧照片" + i + "',cont_contentdate:'-" + (7 + i)
					+ "d 10:00',cont_publice:'1',cont_images_url:['market.jpg']}"));
		}
		File file = File.createTempFile("friends", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		StubServer.start(file.getPath());

		ListView list = openFriends();
		assertEquals(10, list.getCount());
		assertEquals("春天的第一朵花", title(list, 0));
		assertEquals("周末市集", title(list, 1));
		assertEquals("旧照片8", title(list, 9));
		// scroll to the end of the list, then pull up
		for (int i = 0; i < 10 && list.getCount() == 10; i++) {
			device.swipe("base_refresh_swipe", "up");
		}
		assertEquals(13, list.getCount());
		assertEquals("旧照片11", title(list, 12));
		// the comment button of a recycled row (the last one shown) opens that row's entry
		String last = title(list, list.getLastVisiblePosition());
		device.tap("piece_detail_bnt_comment");
		assertEquals(last, ((TextView) device.find("piece_detail_text_title")).getText().toString());
		device.back();
		// back to the top, then pull down: the first page again
		for (int i = 0; i < 10 && list.getCount() == 13; i++) {
			device.swipe("base_refresh_swipe", "down");
		}
		assertEquals(10, list.getCount());

		device.row("base_refresh_list", 0);
		assertEquals("com.melvevan.piece.PieceDetailMainActivity", device.top().getClass().getName());
	}

	@Test
	public void cachedListShowsWhenServerUnreachable() {
		assertEquals(2, openFriends().getCount());
		StubServer.stop();
		device.start("com.melvevan.main.MainActivity", new java.util.HashMap<String, String>());
		device.tap("hot_actionbar_today_linear");
		device.tap("rb_today_tab_friend");
		ListView list = (ListView) device.find("base_refresh_list");
		assertEquals(2, list.getCount());
		assertEquals("春天的第一朵花", title(list, 0));
	}
}
