package com.melvevan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.record.pack.OptimizeCutActivity;
import com.melvevan.user.LoginStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.device.Device;
import stub.device.DeviceSession;
import stub.server.StubServer;

/**
 * The base of the job tests: each test runs the app on the device stand-in against a stand-in
 * server that starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = DeviceSession.SCREEN)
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
		OptimizeCutActivity.isPhoto = OptimizeCutActivity.isForCut = false;
		OptimizeCutActivity.newImagePath = "";
		com.melvevan.piece.PieceDetailMainActivity.mp = com.melvevan.hot.adapter.PieceAdapterUtils.mp = null;
		com.melvevan.record.pack.OptimizeCutActivity.isPhoto = com.melvevan.record.pack.OptimizeCutActivity.isForCut = false;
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

	/** Logs out from the settings screen, then logs in again on the login screen it shows. */
	protected void logOutAndIn(String account, String password) {
		device.tap("me_set_quit");
		device.waitIdle(3000);
		device.type("et_username", account);
		device.type("et_pass", password);
		device.tap("btn_login");
		device.waitIdle(5000);
	}

	/** The data of a server endpoint's answer, e.g. api("calendar.php?user_id=1&date=2026"), asked as the app asks it. */
	protected static JSONArray api(String call) throws IOException {
		try (InputStream in = new URL("http://www.server.example/app/api/" + call + "&format=json").openStream()) {
			JSONArray data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
			return data == null ? new JSONArray() : data;
		}
	}
}
