/*
 * Tests the profile editor reached from settings or the me tab, using the SettingsTest helpers
 * openSettings, openMeTab and text. Each test drives the screen and then reads user 1's row
 * through StubServer.user to see what was saved; the first test also compares Storage.user. The
 * three cases are a full edit, the save question on leaving with changes, and the one-time account
 * change.
 */
package com.melvevan.me.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.main.Storage;

import org.junit.Test;

import stub.server.StubServer;

public class MeDataMainActivityTest extends SettingsTest {

	/**
	 * A new avatar from the album with a crop, sex, birthday and address from the wheels, nickname
	 * and signature, saved over https: the me tab, the server and the stored profile show them.
	 */
	@Test
	public void editProfileAndSave() {
		login("13800000001", "123456");
		openMeTab();
		device.tap("me_bar_title_linear");
		// Read before the edit, so the newly uploaded image URL can be told apart from it.
		String oldAvatar = StubServer.user("user_id", "1").getString("user_img_url");
		device.tap("me_data_user_image_linear");
		device.tap("btn_photo");
		device.row("images_file_listview", 0);
		// Picks the first image of the first folder, finishes, and moves on through the crop
		// screen.
		device.row("images_show_grid", 0);
		device.tap("btn_finish");
		device.tap("tv_photo_next");
		// Gives the cropped avatar time to be set before the next taps.
		device.waitIdle(2000);
		device.tap("me_data_sex_linear");
		device.tap("set_sex_boy");
		device.tap("me_data_birth_linear");
		// Moves the birth year off the stored one; the new date depends on the wheel, so it is
		// later only checked as differing from 1995-03-12.
		device.swipe("year", "down");
		device.tap("done");
		device.tap("me_data_address_linear");
		// The address picker's wheel is also found under the id "year".
		device.swipe("year", "up");
		device.tap("done");
		device.type("me_data_name", "新昵称");
		device.tap("me_data_sign_linear");
		// The signature editor opens holding the current signature.
		assertEquals("记录今天的美好", text("changpassword"));
		device.type("changpassword", "新的签名");
		device.tap("one_bar_Preservation_linear");
		String birth = text("me_data_birth");
		String address = text("me_data_address");
		// The date is read back in yyyy-MM-dd form and the address as three parts joined by
		// dashes.
		assertTrue(birth, birth.matches("\\d{4}-\\d{2}-\\d{2}") && !birth.equals("1995-03-12"));
		assertTrue(address, address.matches("[^-]+-[^-]+-[^-]+"));
		device.tap("me_data_commit");
		device.waitIdle(3000);

		assertEquals("新昵称", text("me_bar_title_name"));
		assertEquals("新的签名", text("me_main_sign"));
		JSONObject held = StubServer.user("user_id", "1");
		assertEquals("新昵称", held.getString("user_nickname"));
		// Choosing boy is stored as sex "0".
		assertEquals("0", held.getString("sex"));
		// Only the first ten characters of the server's birthday, the date, are compared.
		assertEquals(birth, held.getString("birthday").substring(0, 10));
		assertEquals(address, held.getString("address"));
		assertEquals("新的签名", held.getString("user_signature"));
		assertNotEquals(oldAvatar, held.getString("user_img_url"));
		// The stored user takes the avatar URL the server now holds.
		assertEquals(held.getString("user_img_url"), Storage.user.getUser_img_url());
		assertEquals("新昵称", Storage.user.getUser_nickname());
	}

	/** Leaving unchanged goes at once; with a change it asks: "否" leaves it unsaved, "是" saves. */
	@Test
	public void leavingWithChangesAsksFirst() {
		login("13800000001", "123456");
		openSettings();
		device.tap("me_set_data_relat");
		// With nothing changed, back leaves without a question.
		device.back();
		assertEquals(SetMainActivity.class, device.top().getClass());
		device.tap("me_set_data_relat");
		device.type("me_data_name", "改了");
		device.back();
		assertTrue(device.screen().contains("是否保存本次修改？"));
		device.tap("\"否\"");
		assertEquals(SetMainActivity.class, device.top().getClass());
		// After "否" the server keeps the old nickname.
		assertEquals("小今", StubServer.user("user_id", "1").getString("user_nickname"));
		device.tap("me_set_data_relat");
		device.type("me_data_name", "改了");
		// The bar's back button raises the same save question as the system back.
		device.tap("me_general_bar_back");
		device.tap("\"是\"");
		device.waitIdle(3000);
		assertEquals("改了", StubServer.user("user_id", "1").getString("user_nickname"));
	}

	/** The "jt" account changes once, after a warning; then the field is locked. */
	@Test
	public void accountChangesOnce() {
		login("13800000001", "123456");
		openSettings();
		device.tap("me_set_data_relat");
		device.type("me_data_jt", "jt777777");
		device.tap("me_data_commit");
		assertTrue(device.screen().contains("注意，JT号只能修改一次！是否确认提交？"));
		device.tap("\"是\"");
		device.waitIdle(3000);
		assertEquals("jt777777", StubServer.user("user_id", "1").getString("user_account"));
		device.tap("me_set_data_relat");
		assertEquals("jt777777", text("me_data_jt"));
		// After the one change, the field shows the new account and is disabled.
		assertFalse(device.find("me_data_jt").isEnabled());
	}
}
