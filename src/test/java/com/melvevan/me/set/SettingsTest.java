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

	/** The text a view shows. */
	protected String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
