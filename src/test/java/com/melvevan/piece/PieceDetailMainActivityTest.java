/*
 * Exercises the detail screen of an entry opened with open, checking screen text, toasts and the
 * stub server's JSON through api and code. A like and a collect each count only once. A comment
 * and a reply raise the count, and the reply is stored with its prefix. Following changes the
 * author's label and the server's friends flag. Another user's menu offers collect, report and
 * share, while the owner's menu reuses the same two buttons for deleting and for making the entry
 * private.
 */
package com.melvevan.piece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvevan.HotTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** An entry's detail: like, comment and reply, follow; others' menu (collect, report, share); the owner's (private, delete). */
public class PieceDetailMainActivityTest extends HotTest {

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	@Test
	public void likeCountsOnceThenSaysAlreadyLiked() throws Exception {
		login("13800000003", "123456");
		open("c5");
		device.tap("ll_zambia");
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text("zambia_number"));
		device.tap("ll_zambia");
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text("zambia_number"));
		// Two taps leave exactly one praise for entry 5 on the server.
		assertEquals(1, api("praiselist.php?selecttype=content&id=5").size());
	}

	@Test
	public void commentAndReplyShowAndCountAndTheAuthorIsFollowed() throws Exception {
		login("13800000003", "123456");
		open("c1");
		assertEquals("评论 2", text("tv_new_comment"));
		device.type("piece_detail_input_box", "真好看");
		device.tap("ib_expression");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("评论 3", text("tv_new_comment"));
		assertTrue(device.screen().contains("真好看"));

		// Tapping the first comment row aims the next comment at its author, and the prefix is
		// sent in front of the typed text.
		device.row("piece_detail_comment_list", 0);
		assertEquals("回复小今: ", text("piec_detail_input_text"));
		device.type("piece_detail_input_box", "同感");
		device.tap("ib_expression");
		assertEquals("评论 4", text("tv_new_comment"));
		// The reply is the fourth comment at index 3, stored as the prefix followed by the typed
		// text.
		assertEquals("回复小今: 同感", api("commentlist.php?selecttype=content&id=1").getJSONObject(3).getString("commentcontent"));

		assertEquals("关注", text("piece_detail_user_attn_text"));
		device.tap("piece_detail_concern");
		assertEquals("已关注", text("piece_detail_user_attn_text"));
		// friends 1 means user 3 now follows the author of entry 1.
		assertEquals("1", api("content.php?content_id=1&user_id=3").getJSONObject(0).getString("friends"));
	}

	@Test
	public void othersMenuCollectsOnceReportsWithAReasonAndShares() throws Exception {
		login("13800000003", "123456");
		open("c5");
		device.tap("ll_edit");
		assertTrue(device.screen().contains("[ten_btn_collection] 收藏"));
		assertTrue(device.screen().contains("[ten_btn_report] 举报"));
		device.tap("ten_btn_collection");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		device.tap("ll_edit");
		device.tap("ten_btn_collection");
		assertEquals("您已收藏过", ShadowToast.getTextOfLatestToast());

		device.tap("ll_edit");
		device.tap("ten_btn_report");
		device.type("report_content_et", "广告");
		// Confirms the report with a typed reason, which the request below then finds already
		// held.
		device.tap("report_sure_btn");
		// the server holds the report: the same one again is refused
		assertEquals(404, code("content.php?reportcontent=x&selecttype=content&id=5&user_id=3"));

		device.tap("ll_edit");
		device.tap("ten_btn_share");
		device.tap("share_weixing_layout");
		// Sharing is checked through the last log line under the ShareSDK tag, which must name
		// entry 5.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(ShadowLog.getLogsForTag("ShareSDK").size() - 1).msg
				.contains("content_id=5"));
	}

	@Test
	public void ownerMakesTheEntryPrivateAndDeletesIt() throws Exception {
		login("13800000001", "123456");
		open("c2");
		device.tap("ll_edit");
		// For the owner, the collection button reads delete and the report button makes the entry
		// private.
		assertTrue(device.screen().contains("[ten_btn_collection] 删除"));
		device.tap("ten_btn_report");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Once private, the entry no longer appears in the hot list the server returns.
		assertFalse(api("hotcontent.php?user_id=3").toJSONString().contains("午后咖啡"));

		device.tap("ll_edit");
		device.tap("ten_btn_collection");
		// Confirming the deletion returns to the main screen; the entry leaves the shown list and
		// the server answers 400 for it.
		device.tap("delete_sure_tv");
		assertEquals("com.melvevan.main.MainActivity", device.top().getClass().getName());
		assertFalse(shown().contains("c2"));
		assertEquals(400, code("content.php?content_id=2&user_id=1"));
	}
}
