/*
 * Stand-in for EaseMob's com.easemob.chat.EMChat, written for this app from its callers
 * (see EMChatManager).
 */
package com.easemob.chat;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Chat service state: events are held back until the app says it is ready for them.
 */
public class EMChat {
	private static EMChat instance;

	private final Application app;

	private boolean appInited;

	/** The instance of the running application (one per process). */
	public static synchronized EMChat getInstance() {
		Application app = ActivityThread.currentApplication();
		if (instance == null || instance.app != app) {
			instance = new EMChat(app);
		}
		return instance;
	}

	private EMChat(Application app) {
		this.app = app;
	}

	/** The app is ready: events held back so far are delivered now. */
	public void setAppInited() {
		synchronized (this) {
			appInited = true;
		}
		EMChatManager.getInstance().deliverPendingEvents();
	}

	synchronized boolean isAppInited() {
		return appInited;
	}
}
