/*
 * Tests the follow list reached from the me tab: names reads each adapter item as a PersonCard,
 * and openFollowList logs in and opens the list. The first test filters the list and sends two
 * chat messages, checking that they are kept after leaving and reopening the chat. The second test
 * reseeds with People.start, checks the pinyin order, drives the SideBar by touching where it
 * draws a letter, and checks that chat is refused without a mutual follow.
 */
package com.melvevan.me.lianx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melvevan.AppTest;
import com.melvevan.me.People;

import org.junit.Test;

public class LianxActivityTest extends AppTest {

	/** The names the follow list shows, in order. */
	private String names() {
		ListView lv = (ListView) device.find("lianx_lv");
		StringBuilder sb = new StringBuilder();
		// Names are joined with spaces and the trailing one is trimmed, so an empty list gives "".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(((PersonCard) lv.getAdapter().getItem(i)).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	private void openFollowList(String account) {
		login(account, "123456");
		device.tap("\"我的\"");
		device.tap("me_main_attention_linear");
	}

	@Test
	public void followListSortsSearchesAndKeepsAChat() {
		openFollowList("jt100002");
		assertEquals("青禾 小今", names());
		// Typing narrows the list to the matching name.
		device.type("lianx_search_et", "小");
		assertEquals("小今", names());
		device.row("lianx_lv", 0);
		device.type("chat_content_et", "你好");
		device.tap("chat_send_btn");
		device.type("chat_content_et", "明天见");
		device.tap("chat_send_btn");
		String chat = device.screen();
		// The message time must show as two-digit hours and minutes.
		assertTrue(chat, chat.contains("[chat_person_tv] 小今") && chat.matches("(?s).*\\[chat_item_time\\] \\d\\d:\\d\\d\n.*"));
		device.back();
		// Reopening the same row after back must show both messages again, in the order they were
		// sent.
		device.row("lianx_lv", 0);
		chat = device.screen();
		assertTrue(chat, chat.contains("ChatActivity") && chat.matches("(?s).*\\[chat_me_item_content\\] 你好\n\\s*\\[chat_me_item_content\\] 明天见.*"));
	}

	@Test
	public void pinyinOrderLetterJumpAndChatOnlyWithMutualFollows() throws Exception {
		People.start();
		openFollowList("jt100001");
		// by the first letter of the pinyin (in the list's order within a letter), names with no letter ("jack") last
		assertEquals("阿天 阿明 白雪 陈晨 丁丁 方芳 高山 黄河 李四 马力 孙悟 王五 张三 jack", names());
		SideBar bar = (SideBar) device.find("lianx_sidebar");
		final float[] baseline = new float[1];
		// The bar is drawn onto an off-screen bitmap through a Canvas whose drawText records the
		// baseline of "D" instead of painting, which gives the letter's position without knowing
		// the bar's layout.
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if ("D".equals(text)) {
					baseline[0] = y;
				}
			}
		});
		// a touch on the drawn "D" (just above its baseline) selects D and jumps to its group
		long now = SystemClock.uptimeMillis();
		// The touch goes half a row height above the baseline, into the middle of the letter's
		// row.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, baseline[0] - bar.singleHeight / 2, 0));
		device.waitIdle(500);
		assertTrue(device.screen().contains("[lianx_tv] D"));
		// Four names under A, B and C come first, so the D group starts at index 4.
		assertEquals(4, ((ListView) device.find("lianx_lv")).getFirstVisiblePosition());
		// 丁丁 does not follow back
		device.row("lianx_lv", 4);
		assertTrue(device.screen().contains("last toast: 需双关注后,方可发送消息"));
	}
}
