/*
 * Covers the account safety page reached from settings: changing or first setting a password,
 * binding a phone by SMS code, and binding and unbinding Weibo, including a refusal when another
 * user holds the account. Each test checks both the screen labels or toasts and what the stub
 * server stored, finding the server's user record by a field such as user_id or qq. Passwords are
 * compared as MD5 hex text, ignoring case. The password and phone tests end by logging out and in
 * again, which proves the stored credentials are the ones login accepts.
 */
package com.melvevan.me.set.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.utils.MD5Utils;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.me.set.SettingsTest;
import com.melvevan.user.BindPhoneActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class SafetyMainActivityTest extends SettingsTest {

	/**
	 * Looks up the server's user whose field equals value and returns the stored password hash.
	 */
	private static String pwdHeld(String field, String value) {
		return StubServer.user(field, value).getString("user_pwd");
	}

	/** A wrong old password is refused; the right one changes it; logging out and in then takes the new one. */
	@Test
	public void changePasswordThenLogInWithIt() {
		login("13800000001", "123456");
		openSettings();
		device.tap("me_set_safety_relat");
		assertEquals("修改", text("me_safety_regin"));
		// A user who already has a password gets the old-password field here, whereas the QQ case
		// below uses setpasswpordet and submit1.
		device.tap("me_set_relayout");
		device.type("oldpassword", "111111");
		device.type("changpasswpordet", "654321");
		device.type("confirmpw", "654321");
		device.tap("submit");
		assertEquals("旧密码输入错误！", ShadowToast.getTextOfLatestToast());
		// The refused attempt must leave the server's hash unchanged.
		assertTrue(MD5Utils.getMD5("123456").equalsIgnoreCase(pwdHeld("user_id", "1")));
		// Only the old field is retyped; the new and confirm values from the first try stay in
		// place.
		device.type("oldpassword", "123456");
		device.tap("submit");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MD5Utils.getMD5("654321").equalsIgnoreCase(pwdHeld("user_id", "1")));

		device.back();
		// The old password must now fail: no user in memory, no persisted user id, and the error
		// toast.
		logOutAndIn("13800000001", "123456");
		assertNull(Storage.user);
		assertNull(UserEntityService.getUser(RuntimeEnvironment.getApplication()).getUser_id());
		assertEquals("账号或密码错误！", ShadowToast.getTextOfLatestToast());
		// The retry happens on the same login screen, and the new password reaches the main
		// screen.
		device.type("et_pass", "654321");
		device.tap("btn_login");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
	}

	/**
	 * A user who came in by QQ has no password and no phone: the page is kept private only with a
	 * phone; a first password is set, a phone bound with its SMS code, and both then log in.
	 */
	@Test
	public void qqUserSetsPasswordAndBindsPhone() {
		// Starts fresh and logs in through QQ, so the account has neither a password nor a phone.
		device.launch();
		device.waitIdle(3000);
		device.tap("iv_login_qq");
		device.waitIdle(5000);
		String qq = Storage.user.getQq();
		openSettings();
		// Making the page private is refused until a phone is bound.
		device.tap("me_set_secret_relat");
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		device.tap("me_set_safety_relat");
		// The labels reflect state: set rather than change for the password, bind for the phone,
		// and unbind for QQ since that is how the user came in.
		assertEquals("设置", text("me_safety_regin"));
		assertEquals("绑定", text("shoujiBinding"));
		assertEquals("解绑", text("qqBinding"));
		device.tap("me_set_relayout");
		device.type("setpasswpordet", "abc123");
		device.type("confirmpw", "abc123");
		device.tap("submit1");
		assertEquals("修改", text("me_safety_regin"));
		assertTrue(MD5Utils.getMD5("abc123").equalsIgnoreCase(pwdHeld("qq", qq)));

		device.tap("shoujiBinding");
		device.type("ed_phone_reset", "13900000009");
		device.tap("bt_code_reset");
		// A wrong code leaves the user on the bind screen with an error toast.
		device.type("ed_code_reset", "0000");
		device.tap("reset_btn");
		assertEquals("抱歉,验证码异常", ShadowToast.getTextOfLatestToast());
		assertEquals(BindPhoneActivity.class, device.top().getClass());
		// The stub accepts this value where it refused 0000, so the flow returns to the safety
		// page and the server stores the phone.
		device.type("ed_code_reset", "$SMS");
		device.tap("reset_btn");
		device.waitIdle(3000);
		assertEquals(SafetyMainActivity.class, device.top().getClass());
		assertEquals("修改", text("shoujiBinding"));
		assertEquals("13900000009", StubServer.user("qq", qq).getString("telphone"));

		device.back();
		// The newly bound phone and the password set above now log in to the same QQ account.
		logOutAndIn("13900000009", "abc123");
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals(qq, Storage.user.getQq());
	}

	/** Weibo binds and unbinds; an account the profile holds as null shows as not bound. */
	@Test
	public void bindAndUnbindWeibo() {
		login("13800000001", "123456");
		// The Weibo field is forced to null in memory to show that null reads as not bound.
		Storage.user.setWeibo(null);
		openSettings();
		device.tap("me_set_safety_relat");
		assertEquals("绑定", text("weiboBinding"));
		device.tap("weiboBinding");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("解绑", text("weiboBinding"));
		assertEquals("SinaWeibo_testuser", StubServer.user("user_id", "1").getString("weibo"));
		device.tap("weiboBinding");
		// Unbinding asks for confirmation, and confirming leaves an empty string on the server
		// rather than null.
		device.tap("\"是\"");
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", text("weiboBinding"));
		assertEquals("", StubServer.user("user_id", "1").getString("weibo"));
	}

	/** A weibo account another user has bound is refused: the progress dialog closes with a message. */
	@Test
	public void weiboHeldByAnotherIsRefused() {
		// The second user binds the stub's Weibo account first, so the first user's later attempt
		// finds it taken.
		login("13800000002", "123456");
		openSettings();
		device.tap("me_set_safety_relat");
		device.tap("weiboBinding");
		device.back();
		logOutAndIn("13800000001", "123456");
		openSettings();
		device.tap("me_set_safety_relat");
		device.tap("weiboBinding");
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		// The progress dialog must be closed on failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("绑定", text("weiboBinding"));
	}
}
