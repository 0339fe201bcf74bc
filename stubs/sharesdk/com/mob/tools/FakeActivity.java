/*
 * Stand-in for MobTools' com.mob.tools.FakeActivity, written for this app from its subclass
 * (com.melvevan.user.LoginActivity). A FakeActivity is a screen without an Activity of its own:
 * show() starts MobUIShell, a real Activity, which hands itself to the FakeActivity and calls its
 * onCreate().
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class FakeActivity {
	/** The MobUIShell showing this screen, set before onCreate(). */
	protected Activity activity;

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Called from the shell's onCreate; the screen sets its content view here. */
	public abstract void onCreate();

	/** Shows this screen; extras of i (may be null) are passed to the shell. */
	public void show(Context context, Intent i) {
		Intent intent = new Intent(context, MobUIShell.class);
		if (i != null) {
			intent.putExtras(i);
		}
		intent.putExtra(MobUIShell.EXTRA_LAUNCH_KEY, MobUIShell.register(this));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	/** Closes the shell that shows this screen. */
	public void finish() {
		if (activity != null) {
			activity.finish();
		}
	}
}
