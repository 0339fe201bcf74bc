/*
 * Stand-in for EaseMob's com.easemob.EMNotifierEvent, written for this app from its callers
 * (see com.easemob.chat.EMChatManager).
 */
package com.easemob;

/**
 * One chat event and what it is about (for EventNewMessage: the EMMessage received).
 */
public class EMNotifierEvent {

	public enum Event {
		EventNewMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
