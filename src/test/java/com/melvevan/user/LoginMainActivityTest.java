/*
 * Starts the other-login page twice: first to check that its login entry opens the screen with
 * btn_login, then to sign in through WeChat and land on the main screen.
 */
package com.melvevan.user;

import static org.junit.Assert.assertEquals;

import com.melvevan.AppTest;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;

import java.util.Collections;

import org.junit.Test;

public class LoginMainActivityTest extends AppTest {

	@Test
	public void otherLoginPageOpensTheLoginOrSignsInWithWechat() {
		device.start("com.melvevan.user.LoginMainActivity", Collections.emptyMap());
		device.tap("home_login");
		device.find("btn_login");
		// Back leaves the login screen, so the page can be started afresh.
		device.back();

		device.start("com.melvevan.user.LoginMainActivity", Collections.emptyMap());
		device.tap("weixin_linear");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals("testuser", Storage.user.getUser_nickname());
	}
}
