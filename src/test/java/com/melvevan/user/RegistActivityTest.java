/*
 * Runs registration from the launcher in three cases that share the same opening steps. A full
 * sign-up with profile completion is checked against the server's stored record. The agreement
 * link, a wrong code and a taken phone are each refused. The account is made for the number the
 * SMS code was sent to.
 */
package com.melvevan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.main.UserProtocolActivity;
import com.melvevan.record.pack.OptimizeCutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class RegistActivityTest extends AppTest {

	/**
	 * The code button is tapped before the password is typed, so the code that "$SMS" types later
	 * is the one sent for this phone; the code field is left for each test to fill.
	 */
	private void openRegister(String phone) {
		device.launch();
		device.waitIdle(3000);
		device.tap("tv_register");
		device.type("ed_phone_regist", phone);
		device.tap("bt_code_regist");
		device.type("ed_pwd_regist", "abc123");
	}

	/** Phone, SMS code, password, then the complete-profile screen with a camera avatar, then the main screen. */
	@Test
	public void registerAndCompleteProfile() {
		openRegister("13900000009");
		device.type("ed_code_regist", "$SMS");
		device.tap("regist_btn");
		device.waitIdle(5000);
		assertEquals(PerfectInformationActivity.class, device.top().getClass());
		device.tap("iv_photo");
		device.tap("btn_phone");
		// The camera option goes straight to the crop screen, and tv_photo_next leads back to the
		// profile form with the picture.
		assertEquals(OptimizeCutActivity.class, device.top().getClass());
		device.tap("tv_photo_next");
		device.type("et_nichen", "新人");
		device.tap("rb_girl");
		device.type("et_address", "杭州");
		device.tap("btn_finish");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		JSONObject held = StubServer.user("telphone", "13900000009");
		assertEquals("新人", held.getString("user_nickname"));
		// The girl radio button is stored as sex "1" in the server's record.
		assertEquals("1", held.getString("sex"));
		assertEquals("杭州", held.getString("address"));
		// The avatar was uploaded, so the stored URL is a web address, and the signed-in user
		// holds the same one.
		assertTrue(held.getString("user_img_url").startsWith("http://"));
		assertEquals(held.getString("user_img_url"), Storage.user.getUser_img_url());
	}

	/** The agreement link; a wrong SMS code; a phone that is already registered. */
	@Test
	public void agreementBadCodeAndPhoneTaken() {
		openRegister("13800000001");
		device.tap("lookuserProtocol");
		assertEquals(UserProtocolActivity.class, device.top().getClass());
		WebView page = (WebView) device.find("help_wb");
		assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
		device.back();
		// A code other than the one sent is refused with a toast, before any account check.
		device.type("ed_code_regist", "0000");
		device.tap("regist_btn");
		assertEquals("抱歉,验证码异常", ShadowToast.getTextOfLatestToast());
		device.type("ed_code_regist", "$SMS");
		device.tap("regist_btn");
		device.waitIdle(3000);
		// 13800000001 already has an account, so even the right code ends in this toast and the
		// screen stays on registration.
		assertEquals("手机号已经注册过，请直接登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(RegistActivity.class, device.top().getClass());
	}

	/** The phone field changed after the code was sent: the account is made for the number the code verified. */
	@Test
	public void registersTheVerifiedNumber() {
		openRegister("13900000009");
		device.type("ed_phone_regist", "13900000008");
		device.type("ed_code_regist", "$SMS");
		device.tap("regist_btn");
		device.waitIdle(5000);
		assertNull(StubServer.user("telphone", "13900000008"));
		assertNotNull(StubServer.user("telphone", "13900000009"));
	}
}
