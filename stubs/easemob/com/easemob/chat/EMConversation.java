/*
 * Stand-in for EaseMob's com.easemob.chat.EMConversation, written for this app from its callers
 * (see EMChatManager).
 */
package com.easemob.chat;

import java.util.List;

/**
 * The messages between the signed-in user and one other user, oldest first.
 */
public class EMConversation {
	private final List<EMMessage> messages;

	EMConversation(List<EMMessage> messages) {
		this.messages = messages;
	}

	/** The live list of messages; what is added shows in it. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	/** Adds a message (once, by its id) and stores it. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(message.msgId)) {
				return;
			}
		}
		messages.add(message);
		EMChatManager.getInstance().saveMessage(message);
	}
}
