/*
 * Stand-in for EaseMob's com.easemob.chat.EMMessage, written for this app from its callers
 * (see EMChatManager).
 */
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * One chat message: who sent it to whom and when, its body, its string attributes, and whether
 * the signed-in user sent (SEND) or received (RECEIVE) it.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	public Direct direct;
	public Status status;

	String msgId;
	String from;
	String to;
	long msgTime;
	Type type;
	TextMessageBody body;
	final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

	EMMessage(Type type) {
		this.type = type;
	}

	/** A new message from the signed-in user, timed now. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = UUID.randomUUID().toString();
		message.direct = Direct.SEND;
		message.status = Status.CREATE;
		message.from = EMChatManager.getInstance().currentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Sets the user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}
}
