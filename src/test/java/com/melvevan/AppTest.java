package com.melvevan;

import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.user.LoginStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.device.CameraHardware;
import stub.device.Device;
import stub.device.DeviceSession;
import stub.server.StubServer;

/**
 * The base of the job tests: each test runs the app on the device stand-in against a stand-in
 * server that starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = DeviceSession.SCREEN, shadows = { CameraHardware.ShadowDeviceCamera.class, CameraHardware.ShadowDeviceSurfaceView.class })
public abstract class AppTest {

	protected Device device;

	@Before
	public void startPhone() throws Exception {
		// the process-wide state a fresh start of the app has
		Storage.user = null;
		Storage.mainActivity = null;
		Storage.isActive = true;
		Storage.waterFlag = true;
		Storage.canOpenHome = Storage.canOpenDeImg = true;
		Storage.firstHome = Storage.firstFriends = Storage.firstMe = Storage.firstTen = Storage.firstAll = Storage.firstCollection = true;
		Storage.isChangeToHome = false;
		MainActivity.isplayerBol = MainActivity.noticeFlag = MainActivity.dZFlag = false;
		LoginStorage.login = null;
		cn.smssdk.SMSSDK.unregisterAllEventHandler();
		StubServer.start("stubs/server/data/seed.json");
		device = new Device();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Starts the app and logs in on the login screen with an account or phone and its password. */
	protected void login(String account, String password) {
		device.launch();
		device.waitIdle(3000);
		device.type("et_username", account);
		device.type("et_pass", password);
		device.tap("btn_login");
		device.waitIdle(5000);
	}
}
