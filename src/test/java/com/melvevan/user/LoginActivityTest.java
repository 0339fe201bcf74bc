package com.melvevan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvevan.AppTest;
import com.melvevan.main.LoginAdActivity;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class LoginActivityTest extends AppTest {

	/** No stored user: the splash, then the login screen, which refuses empty fields and a wrong password. */
	@Test
	public void splashThenLoginByPhone() {
		device.launch();
		assertEquals(LoginAdActivity.class, device.top().getClass());
		device.waitIdle(3000);
		assertEquals(MobUIShell.class, device.top().getClass());
		device.tap("btn_login");
		assertEquals("账号未填！", ShadowToast.getTextOfLatestToast());
		device.type("et_username", "13800000001");
		device.tap("btn_login");
		assertEquals("密码未填！", ShadowToast.getTextOfLatestToast());
		device.type("et_pass", "654321");
		device.tap("btn_login");
		assertEquals("账号或密码错误！", ShadowToast.getTextOfLatestToast());
		device.type("et_pass", "123456");
		device.tap("btn_login");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals("小今", Storage.user.getUser_nickname());
	}

	/** The "jt" account number logs in too; the chat account is made at the first chat login and signed in. */
	@Test
	public void loginByAccountNumberSignsIntoChat() {
		login("jt100002", "123456");
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals("13800000002", Storage.user.getTelphone());
		assertTrue(logged("EMChatManager", "account created: hxjt100002"));
		assertTrue(logged("com.melvevan.message.information.HXLand", "登陆聊天服务器成功！"));
	}

	/** QQ through the ShareSDK stand-in: tpartylogin makes the user, tuserinfo reads it, then the main screen. */
	@Test
	public void loginWithQq() {
		device.launch();
		device.waitIdle(3000);
		device.tap("iv_login_qq");
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		assertNotNull(Storage.user.getQq());
		assertEquals(Storage.user.getUser_id(), StubServer.user("qq", Storage.user.getQq()).getString("user_id"));
	}

	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (tag.equals(item.tag) && msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
