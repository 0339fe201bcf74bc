/*
 * Helpers that prepare and run a Looper on the calling thread, skipping both on the main thread.
 */
package com.melvevan.base.network;

import android.os.Looper;

public class ThreadUtils {
	public static boolean isMainLooper() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void prepare() {
		if (!isMainLooper()) {
			Looper.prepare();
		}
	}

	public static void loop() {
		if (!isMainLooper()) {
			Looper.loop();
		}
	}
}
