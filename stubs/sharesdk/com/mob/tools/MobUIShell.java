/*
 * Stand-in for MobTools' com.mob.tools.MobUIShell, written for this app: the real Activity that
 * shows a FakeActivity (see FakeActivity.show). It needs its manifest entry.
 */
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

public class MobUIShell extends Activity {
	static final String EXTRA_LAUNCH_KEY = "launch_time";

	private static final HashMap<String, FakeActivity> screens = new HashMap<String, FakeActivity>();
	private static int launches;

	/** Keeps the FakeActivity while its shell lives; returns the key the shell finds it by. */
	static synchronized String register(FakeActivity fakeActivity) {
		String key = System.currentTimeMillis() + "_" + (++launches);
		screens.put(key, fakeActivity);
		return key;
	}

	private static synchronized FakeActivity find(String key) {
		return screens.get(key);
	}

	private static synchronized void release(String key) {
		screens.remove(key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FakeActivity fakeActivity = find(getIntent().getStringExtra(EXTRA_LAUNCH_KEY));
		if (fakeActivity == null) {
			// The process was restarted: the screen it showed is gone.
			finish();
			return;
		}
		fakeActivity.setActivity(this);
		fakeActivity.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			release(getIntent().getStringExtra(EXTRA_LAUNCH_KEY));
		}
	}
}
