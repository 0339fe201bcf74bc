package com.melvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melvevan.AppTest;
import com.melvevan.base.utils.PathUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginAdActivityTest extends AppTest {

	/** Leaves the app and starts it again in a new process. */
	private void restart() {
		device.back();
		assertNull(device.top());
		Storage.user = null;
		device.launch();
	}

	/**
	 * Started again with the stored phone user: the splash shows the ad image the login reply named
	 * (kept among the app's own files, out of the pictures folder, at each login), then the main
	 * screen comes straight away; back from the background the session is refreshed.
	 */
	@Test
	public void startAgainByPhone() {
		login("13800000001", "123456");
		device.tap("\"我的\"");
		device.tap("me_main_bar_set_linear");
		logOutAndIn("13800000001", "123456");
		String pictures = PathUtils.getImageDirectory(RuntimeEnvironment.getApplication(), null);
		assertEquals(0, new File(pictures).list().length);
		restart();
		ImageView ad = (ImageView) device.find("iv_login_ad");
		assertEquals(400, ((BitmapDrawable) ad.getDrawable()).getBitmap().getHeight());
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		String session = Storage.user.getSessionId();
		device.home(60000);
		assertNotNull(Storage.user.getSessionId());
		assertNotEquals(session, Storage.user.getSessionId());
	}

	/** Started again with a stored QQ user: tlogin with the QQ key, then the main screen. */
	@Test
	public void startAgainByQqKey() {
		device.launch();
		device.waitIdle(3000);
		device.tap("iv_login_qq");
		device.waitIdle(5000);
		String qq = Storage.user.getQq();
		restart();
		device.waitIdle(5000);
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals(qq, Storage.user.getQq());
	}

	/** A QQ user who bound a phone without a password and then unbound QQ: started again, the login screen opens. */
	@Test
	public void startAgainWithPhoneOnly() {
		device.launch();
		device.waitIdle(3000);
		device.tap("iv_login_qq");
		device.waitIdle(5000);
		device.tap("\"我的\"");
		device.tap("me_main_bar_set_linear");
		device.tap("me_set_safety_relat");
		device.tap("shoujiBinding");
		device.type("ed_phone_reset", "13900000009");
		device.tap("bt_code_reset");
		device.type("ed_code_reset", "$SMS");
		device.tap("reset_btn");
		device.waitIdle(3000);
		device.tap("qqBinding");
		device.tap("\"是\"");
		device.back();
		device.back();
		restart();
		device.waitIdle(5000);
		assertNotEquals("still on the splash", LoginAdActivity.class, device.top().getClass());
		device.find("btn_login");
	}
}
