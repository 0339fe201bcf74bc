/*
 * Opens the hot list's ten-year entry "d1" as different users and checks its detail against the
 * stub server. After each action it queries the praise, comment and delete endpoints through api
 * and code, so counts are checked on the server as well as on screen. Two tests cover liking and
 * commenting. One covers a delete the app cannot complete, and one saves the entry's image to the
 * gallery directory.
 */
package com.melvevan.today.ten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvevan.HotTest;
import com.melvevan.base.utils.PathUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A ten-year entry: its detail with comments, like, comment; its image saved to the gallery as it came. */
public class TenDetailActivityTest extends HotTest {

	@Test
	public void detailShowsCommentsAndLikesOnceAndComments() throws Exception {
		login("13800000003", "123456");
		scrollTo("d1");
		device.tap("\"十年，从校园到城市\"");
		assertEquals("com.melvevan.today.ten.TenDetailActivity", device.top().getClass().getName());
		assertTrue(device.screen().contains("[piece_detail_text_title] 十年，从校园到城市"));
		assertTrue(device.screen().contains("[piece_detail_comment_text] 十年真快"));

		device.tap("ll_zambia");
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		assertEquals("2", ((TextView) device.find("zambia_number")).getText().toString());
		// A second like must only toast; the server's praise list stays at two.
		device.tap("ll_zambia");
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
		assertEquals(2, api("praiselist.php?selecttype=de&id=1").size());

		device.type("piece_detail_input_box", "我也是");
		device.enter("piece_detail_input_box");
		device.waitIdle(2000);
		assertEquals("2", ((TextView) device.find("piece_detail_comment_number")).getText().toString());
		assertEquals("我也是", api("commentlist.php?selecttype=de&id=1").getJSONObject(1).getString("commentcontent"));
		// Pressing enter again without typing must be refused with a toast and add no comment, so
		// the list stays at two.
		device.enter("piece_detail_input_box");
		assertEquals("请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(2, api("commentlist.php?selecttype=de&id=1").size());
	}

	/** A delete that the server refuses closes its progress and leaves the entry shown. */
	@Test
	public void aRefusedDeleteClosesItsProgress() throws Exception {
		login("13800000002", "123456");
		scrollTo("d1");
		device.tap("\"十年，从校园到城市\"");
		// User 2 deletes the entry on the server first, so the app's own delete later cannot
		// succeed; its progress text must then be gone and the detail still shown.
		assertEquals(200, code("delete.php?selecttype=de&id=1&user_id=2"));
		device.tap("piece_detail_bnt_share");
		device.tap("ten_btn_collection");
		device.tap("delete_sure_tv");
		device.waitIdle(3000);
		assertFalse(device.screen().contains("正在删除，请稍后..."));
		assertEquals("com.melvevan.today.ten.TenDetailActivity", device.top().getClass().getName());
	}

	@Test
	public void itsImageIsSavedOnce() throws Exception {
		login("13800000003", "123456");
		scrollTo("d1");
		device.tap("ten_item_img");
		assertEquals("com.melvevan.piece.TenImageDetailActivity", device.top().getClass().getName());
		File dir = new File(PathUtils.getImageDirectory(RuntimeEnvironment.getApplication(), null));
		// The file count is taken before saving, because the directory may already hold files.
		int before = dir.list().length;
		device.tap("ten_image_detail_download_check");
		device.waitIdle(2000);
		// Names starting with IMG_ are left out, and the first remaining file is taken as the
		// saved image.
		File[] files = dir.listFiles((d, name) -> !name.startsWith("IMG_"));
		assertEquals(before + 1, dir.list().length);
		// Its bytes must equal the stub server's file, so the image is stored exactly as it came.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/ten1.jpg").toPath()), Files.readAllBytes(files[0].toPath()));
		// A second save only toasts and writes no new file.
		device.tap("ten_image_detail_download_check");
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, dir.list().length);
	}
}
