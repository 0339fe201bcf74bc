package com.melvevan.me.set;

import android.widget.TextView;

import com.melvevan.AppTest;

/**
 * The base of the settings' job tests: the settings screen as a logged-in user opens it.
 */
public abstract class SettingsTest extends AppTest {

	/** The me tab of the logged-in user. */
	protected void openMeTab() {
		device.tap("\"我的\"");
	}

	/** The settings screen, from the me tab's bar. */
	protected void openSettings() {
		openMeTab();
		device.tap("me_main_bar_set_linear");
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

	/** The text a view shows. */
	protected String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
