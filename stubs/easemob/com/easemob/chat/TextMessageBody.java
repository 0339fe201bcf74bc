/*
 * Stand-in for EaseMob's com.easemob.chat.TextMessageBody, written for this app from its callers
 * (see EMChatManager).
 */
package com.easemob.chat;

/**
 * The text of a text message.
 */
public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
