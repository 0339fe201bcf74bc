/*
 * Toggles the privacy switch three times, checking the toast, the server's yinsi field and the
 * stored user, and leaves privacy on. It then logs in as another phone user, finds jt100001 by
 * search, and checks that their page shows the name with a record count of 0.
 */
package com.melvevan.me.set;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.melvevan.main.Storage;
import com.melvevan.me.UserHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class PrivacyAcrtivityTest extends SettingsTest {

	/** The switch turns privacy on and off; on, another user finds the page with no entries. */
	@Test
	public void privatePageHiddenFromOthers() {
		login("13800000001", "123456");
		openSettings();
		device.tap("me_set_secret_relat");
		device.tap("visibility_switch");
		assertEquals("已打开隐私", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.user("user_id", "1").getString("yinsi"));
		device.tap("visibility_switch");
		assertEquals("已关闭隐私", ShadowToast.getTextOfLatestToast());
		// The off state must reach Storage.user as well as the server.
		assertEquals("0", Storage.user.getYinsi());
		device.tap("visibility_switch");
		// The third tap leaves privacy on for the second half of the test.
		assertEquals("1", StubServer.user("user_id", "1").getString("yinsi"));

		device.back();
		logOutAndIn("13800000002", "123456");
		openMeTab();
		device.tap("me_main_bar_add_linear");
		device.type("find_search_et", "jt100001");
		device.row("search_friend", 0);
		assertEquals(UserHomeActivity.class, device.top().getClass());
		assertEquals("小今", text("me_bar_title_name"));
		assertEquals("0", text("me_main_record_num"));
		// The page list still counts one row while the record count reads 0.
		assertEquals(1, ((ListView) device.find("lv_user_home")).getCount());
	}
}
