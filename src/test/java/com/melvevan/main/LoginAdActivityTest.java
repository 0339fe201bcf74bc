package com.melvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melvevan.AppTest;

import org.junit.Test;

public class LoginAdActivityTest extends AppTest {

	/** Leaves the app and starts it again in a new process. */
	private void restart() {
		device.back();
		assertNull(device.top());
		Storage.user = null;
		device.launch();
	}

	/**
	 * Started again with the stored phone user: the splash shows the ad image the login reply named,
	 * then the main screen comes straight away; back from the background the session is refreshed.
	 */
	@Test
	public void startAgainByPhone() {
		login("13800000001", "123456");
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
}
