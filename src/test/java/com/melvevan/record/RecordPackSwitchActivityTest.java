/*
 * Walks the period pack flow from the entry picker through cover, title and music to publishing,
 * then reads the stub server's hot list to check what it stored. The picker lists four entries,
 * previews an entry's photos, and refuses a choice of fewer than three. The cover screen will not
 * finish until a photo is chosen. The title is dragged right so that its stored x exceeds 48, and
 * the second test shows that a hidden title is published as empty text. get fetches a URL and
 * parses the body as one JSON object.
 */
package com.melvevan.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The period pack chain: pick entries, preview, cover, title, music, publish. */
public class RecordPackSwitchActivityTest extends AppTest {

	private String text(int id) {
		return ((TextView) device.top().findViewById(id)).getText().toString();
	}

	@Test
	public void publishesAPeriodOfThreeEntries() throws Exception {
		login("13800000001", "123456");
		device.start("com.melvevan.record.RecordPackSwitchActivity", Collections.emptyMap());
		// The total counter shows the logged-in user's four entries.
		assertEquals("4", text(R.id.record_pack_switch_number_total));
		// scrolling shows the date of the first row above the list
		device.swipe("record_pack_switch_listview", "up");
		// After scrolling, a date header appears above the list and matches the date of the top
		// visible row.
		assertTrue(device.top().findViewById(R.id.record_pack_switch_previous_date).isShown());
		assertEquals(text(R.id.record_pack_switch_item_date), text(R.id.record_pack_switch_pack_date));
		device.swipe("record_pack_switch_listview", "down");
		// preview an entry's photos (the last row holds two)
		device.tap("piece_cover_img");
		assertEquals("1", text(R.id.record_period_pack_select_photo_preview_current_position));
		device.swipe("record_period_pack_select_photo_preview_area", "left");
		// One swipe left brings the counter to 2 of 2, the entry's last photo.
		assertEquals("2 / 2", text(R.id.record_period_pack_select_photo_preview_current_position) + " / "
				+ text(R.id.record_period_pack_select_photo_preview_total));
		device.back();
		// fewer than three is refused with the tips
		device.row("record_pack_switch_listview", 0);
		device.row("record_pack_switch_listview", 2);
		device.tap("record_pack_switch_finish");
		// The toast text is read from the device output, and the picker stays on top.
		assertTrue(device.takeOutput().contains("toast: 至少选择3个碎片"));
		assertTrue(device.top() instanceof RecordPackSwitchActivity);
		// Adding row 3 makes three picks, which moves on to the cover screen.
		device.row("record_pack_switch_listview", 3);
		device.tap("record_pack_switch_finish");
		// the cover: one of their photos
		assertTrue(device.top() instanceof RecordPeriodCoverSelectActivity);
		device.tap("record_cover_switch_finish");
		// Finishing before a cover is chosen stays on the same screen.
		assertTrue(device.top() instanceof RecordPeriodCoverSelectActivity);
		device.row("record_cover_select_item_gridview", 1);
		device.tap("record_cover_switch_finish");
		// the title: typed, then dragged
		device.press("record_cover_time_and_title_area", 50);
		device.type("record_cover_edit_title_edittext", "我的一周");
		device.tap("record_period_cover_edit_img");
		// Swiping right moves the title, and the server's stored x must end above 48.
		device.swipe("record_cover_time_and_title_area", "right");
		device.tap("record_period_cover_edit_finish");
		// music: search, preview, choose
		device.tap("record_general_content_edit_music");
		device.type("record_music_select_search_box", "快乐");
		device.tap("record_music_select_btn_search");
		assertEquals("i今天-新春快乐", text(R.id.record_music_select_item_song_message));
		// Starting a preview shows the row's playing status.
		device.tap("record_music_listen");
		assertTrue(device.find("record_music_select_item_music_status").isShown());
		device.row("record_music_select_music_lv", 0);
		device.tap("record_music_select_finish");
		assertEquals("碎片段音乐:i今天-新春快乐", text(R.id.record_general_content_edit_music_message));
		device.type("record_general_content_edit", "这一周过得很充实");
		device.tap("record_gerneral_publish_button");
		assertTrue(device.top() instanceof MainActivity);
		// the server lists the new period with its entries
		JSONArray packs = get("http://www.server.example/app/api/hot.php?format=json").getJSONArray("data");
		// The newly published pack is the last one in the list.
		JSONObject pack = packs.getJSONObject(packs.size() - 1);
		assertEquals("我的一周", pack.getString("pack_packgetitle"));
		assertEquals("这一周过得很充实", pack.getString("pack_content"));
		assertEquals("新春快乐", pack.getString("pack_mp3_name"));
		assertTrue(Integer.parseInt(pack.getString("pack_title_x")) > 48);
		JSONArray entries = get(pack.getString("content")).getJSONArray("data");
		// Rows 0, 2 and 3 map to entries 2, 6 and 7, stored in row order.
		assertEquals(Arrays.asList("2", "6", "7"), Arrays.asList(entries.getJSONObject(0).getString("content_id"),
				entries.getJSONObject(1).getString("content_id"), entries.getJSONObject(2).getString("content_id")));
	}

	/** A title typed and then hidden with its button is not published. */
	@Test
	public void aHiddenTitleIsNotPublished() throws Exception {
		login("13800000001", "123456");
		device.start("com.melvevan.record.RecordPackSwitchActivity", Collections.emptyMap());
		device.row("record_pack_switch_listview", 0);
		device.row("record_pack_switch_listview", 2);
		device.row("record_pack_switch_listview", 3);
		device.tap("record_pack_switch_finish");
		device.row("record_cover_select_item_gridview", 1);
		device.tap("record_cover_switch_finish");
		device.press("record_cover_time_and_title_area", 50);
		device.type("record_cover_edit_title_edittext", "我的一周");
		// This button hides the typed title, so the pack is published with an empty title.
		device.tap("record_period_cover_edit_add_title");
		device.tap("record_period_cover_edit_finish");
		device.tap("record_gerneral_publish_button");
		JSONArray packs = get("http://www.server.example/app/api/hot.php?format=json").getJSONArray("data");
		assertEquals("", packs.getJSONObject(packs.size() - 1).getString("pack_packgetitle"));
	}

	/**
	 * Opens the URL, reads the whole body as UTF-8 and parses it; the stream is closed even if
	 * parsing fails.
	 */
	private static JSONObject get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
