/*
 * Stand-in for EaseMob's com.easemob.EMCallBack, written for this app from its callers
 * (see com.easemob.chat.EMChatManager).
 */
package com.easemob;

/**
 * Outcome of an asynchronous chat call, reported on the chat service's own thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
