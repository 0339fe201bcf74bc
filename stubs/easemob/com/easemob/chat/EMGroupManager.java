/*
 * Stand-in for EaseMob's com.easemob.chat.EMGroupManager, written for this app from its callers
 * (see EMChatManager).
 */
package com.easemob.chat;

import android.util.Log;

/**
 * Groups of the signed-in user. This app makes no group, so the local chat store holds none.
 */
public class EMGroupManager {
	private static EMGroupManager instance;

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	/** Loads the stored groups of the signed-in user: the store holds none. */
	public void loadAllGroups() {
		Log.d("EMGroupManager", "no groups stored for " + EMChatManager.getInstance().currentUser());
	}
}
