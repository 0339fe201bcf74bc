/*
 * Stand-in for EaseMob's com.easemob.EMEventListener, written for this app from its callers
 * (see com.easemob.chat.EMChatManager).
 */
package com.easemob;

/**
 * Receives the chat events it was registered for, on the chat service's own thread.
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
