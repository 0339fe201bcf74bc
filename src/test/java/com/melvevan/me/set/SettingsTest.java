package com.melvevan.me.set;

import android.widget.TextView;

import com.melvevan.AppTest;

import java.util.HashMap;

/**
 * The base of the settings' job tests: the settings screen as a logged-in user opens it.
 */
public abstract class SettingsTest extends AppTest {

	/** The settings screen of the logged-in user. */
	protected void openSettings() {
		device.start("com.melvevan.me.set.SetMainActivity", new HashMap<String, String>());
	}

	/** The text a view shows. */
	protected String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
