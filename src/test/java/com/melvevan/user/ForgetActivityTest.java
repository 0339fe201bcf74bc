/*
 * Runs the password reset from the launcher: the forgot-password form takes a phone number, the
 * SMS code and a new password, then the login screen refuses the old password and accepts the new
 * one.
 */
package com.melvevan.user;

import static org.junit.Assert.assertEquals;

import com.melvevan.AppTest;
import com.melvevan.main.MainActivity;
import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetActivityTest extends AppTest {

	/** A new password set with the SMS code: the old one then fails, the new one logs in. */
	@Test
	public void resetPassword() {
		device.launch();
		// Lets the clock run up to 3000 ms so the splash gives way to the login screen that holds
		// tv_forget_pass.
		device.waitIdle(3000);
		device.tap("tv_forget_pass");
		device.type("ed_phone_reset", "13800000002");
		device.tap("bt_code_reset");
		// "$SMS" types the code parsed from the last SMS log line, so bt_code_reset must be tapped
		// first.
		device.type("ed_code_reset", "$SMS");
		device.type("ed_pwd_reset", "newpass");
		device.tap("reset_btn");
		device.waitIdle(3000);
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(MobUIShell.class, device.top().getClass());
		device.type("et_username", "13800000002");
		device.type("et_pass", "123456");
		device.tap("btn_login");
		assertEquals("账号或密码错误！", ShadowToast.getTextOfLatestToast());
		device.type("et_pass", "newpass");
		device.tap("btn_login");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
	}
}
