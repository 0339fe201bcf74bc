/*
 * Plain holder for a notice's text and time, both stored as the strings given, with no parsing or
 * checks.
 */
package com.melvevan.bean;

/**
 * 系统通知：推送消息的内容（desc）和时间（date）
 */
public class NoticeEntity {
	private String content;
	private String time;

	public NoticeEntity(String content, String time) {
		this.content = content;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
