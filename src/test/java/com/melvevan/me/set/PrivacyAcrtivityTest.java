package com.melvevan.me.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvevan.base.utils.MD5Utils;
import com.melvevan.main.Storage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class PrivacyAcrtivityTest extends SettingsTest {

	/** User 1's entries as user 2 is shown them. */
	private static int entriesOfUser1SeenBy2() throws Exception {
		String session = api("checklogin.php?telphone=13800000002&loginaction=phone&user_pwd=" + MD5Utils.getMD5("123456"))
				.getJSONObject(0).getString("sessionid");
		return api("userallcontent.php?user_id=1&user_sessionid=" + session).size();
	}

	/** Turning privacy on keeps user 1's page from user 2; turning it off shows it again. */
	@Test
	public void privatePageHiddenFromOthers() throws Exception {
		login("13800000001", "123456");
		assertTrue(entriesOfUser1SeenBy2() > 0);
		openSettings();
		device.tap("me_set_secret_relat");
		device.tap("visibility_switch");
		assertEquals("已打开隐私", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.user("user_id", "1").getString("yinsi"));
		assertEquals("1", Storage.user.getYinsi());
		assertEquals(0, entriesOfUser1SeenBy2());
		device.tap("visibility_switch");
		assertEquals("已关闭隐私", ShadowToast.getTextOfLatestToast());
		assertTrue(entriesOfUser1SeenBy2() > 0);
	}
}
