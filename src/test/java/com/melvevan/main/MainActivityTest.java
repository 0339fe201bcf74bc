package com.melvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.melvevan.AppTest;
import com.melvevan.jintian.R;
import com.melvevan.record.RecordMainActivity;
import com.melvevan.view.DefineProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class MainActivityTest extends AppTest {

	/** The main screen opens on the hot tab and switches tabs; the camera button opens the camera's menu. */
	@Test
	public void switchesTabs() {
		login("13800000001", "123456");
		device.find("hot_composite_list");
		device.tap("\"今天\"");
		device.find("rb_today_tab_calendar");
		device.tap("\"消息\"");
		device.find("message_title");
		device.tap("\"热门\"");
		device.find("hot_composite_list");
		device.tap("\"拍照\"");
		assertEquals(RecordMainActivity.class, device.top().getClass());
	}

	/**
	 * A login reply naming another version asks to update; accepting downloads the package with
	 * the progress dialog, and the package is checked before it is installed (the stand-in's is
	 * unsigned, so it is refused).
	 */
	@Test
	public void updateQuestionDownloads() throws Exception {
		StubServer.start("src/test/resources/com/melvevan/main/update.json");
		login("jt100001", "123456");
		assertTrue(device.screen().contains("请升级i今天至版本2.0"));
		device.tap("\"确定\"");
		assertEquals("100%", ((TextView) progress().findViewById(R.id.tv_precent)).getText().toString());
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
	}

	/** The package is not on the server (404): the progress dialog closes and says so. */
	@Test
	public void updateDownloadFails() throws Exception {
		StubServer.start("src/test/resources/com/melvevan/main/update-missing.json");
		login("jt100001", "123456");
		device.tap("\"确定\"");
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(progress().isShowing());
	}

	private static DefineProgressDialog progress() {
		DefineProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress = d instanceof DefineProgressDialog ? (DefineProgressDialog) d : progress;
		}
		return progress;
	}
}
