/*
 * Drives the ten-year collage flow through the device helper: it logs in, picks three gallery
 * photos, gives each row a year through the wheel dialog, then types a text, picks a place and
 * publishes. The steps run in order, because each share attempt is checked against the years set
 * so far. It then finds the new entry in the server's hot ten-year list through api and opens it
 * from the hot screen, so both what was stored and how it is shown are checked.
 */
package com.melvevan.record.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.HotTest;
import com.melvevan.jintian.R;
import com.melvevan.today.ten.TenDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The collage is drawn from the screen, which needs the phone's graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TenAddActivityTest extends HotTest {

	/**
	 * Three photos, a year for each from the wheel (missing and equal neighbouring years are
	 * refused), a text cut at 100 characters, a place: the collage is in the hot list's ten-year
	 * entries with the first photo's year, and opens there.
	 */
	@Test
	public void publishThreePhotosWithYears() throws Exception {
		login("jt100001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_decade");
		device.row("images_file_listview", 0);
		// Grid cells 0, 1 and 2 are tapped in turn, so the collage gets exactly three photos in
		// that order.
		for (int i = 0; i < 3; i++) {
			device.row("images_show_grid", i);
		}
		device.tap("btn_finish");
		device.tap("bar_share");
		// Sharing before any row has a year must stop with a toast and stay on this screen.
		assertEquals("请输入年份", ShadowToast.getTextOfLatestToast());
		device.row("listview", 0);
		device.swipe("year", "up");
		device.tap("done");
		// Row 1 keeps the wheel's start value while rows 0 and 2 get one upward swipe each; the
		// next share expects the repeated-year toast.
		device.row("listview", 1);
		device.tap("done");
		device.row("listview", 2);
		device.swipe("year", "up");
		device.tap("done");
		device.tap("bar_share");
		assertEquals("年份重复，请重新输入", ShadowToast.getTextOfLatestToast());
		device.row("listview", 1);
		device.swipe("year", "up");
		device.tap("done");
		ListView rows = (ListView) device.find("listview");
		// The first row's year is read before sharing, because the stored entry's de_fst_time must
		// equal it.
		String first = ((EditText) rows.getChildAt(0).findViewById(R.id.ten_text)).getText().toString();
		device.tap("bar_share");

		// 101 characters are typed and one must be refused, so the text expected on the server is
		// the 100-character string built below.
		device.type("record_general_content_ten_edit", new String(new char[101]).replace('\0', '年'));
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		String text = new String(new char[100]).replace('\0', '年');
		// The trailing newline makes this an exact count of 100, not a prefix of a longer number.
		assertTrue(device.screen().contains("[text_number] 100\n"));
		device.tap("record_publish_show_location");
		device.row("location_lv", 3);
		device.tap("location_sure_btn");
		device.tap("record_gerneral_publish_button");
		device.waitIdle(3000);

		JSONObject de = null;
		for (Object o : api("hotde.php?user_id=1&num=50")) {
			// The last entry whose text matches is kept.
			de = text.equals(((JSONObject) o).getString("de_content")) ? (JSONObject) o : de;
		}
		assertEquals(first, de.getString("de_fst_time"));
		assertEquals("西湖区", de.getString("de_address"));
		assertTrue(de.getString("de_imgqrcode_url").startsWith("http://"));
		device.swipe("hot_composite_scrol", "down");
		// Hot ten-year entries are found by "d" plus their id, as with "d1" elsewhere.
		scrollTo("d" + de.getString("de_id"));
		device.tap("\"" + text + "\"");
		assertEquals(TenDetailActivity.class, device.top().getClass());
		assertTrue(device.screen().contains("[piece_detail_text_title] " + text));
	}
}
