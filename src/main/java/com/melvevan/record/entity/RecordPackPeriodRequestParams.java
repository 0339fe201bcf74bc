/*
 * Collects the request fields for one period pack as public String fields, each with a getter and
 * setter. The fields cover the pack type, content ids, music URL, name and author, text, two title
 * values, pack title, visibility, time range, cover URL, address, and the user's session and id.
 * The class is Serializable with a fixed serialVersionUID of 1. No method validates, trims or
 * combines any value, so callers must fill every field the receiving side needs.
 */
package com.melvevan.record.entity;

import java.io.Serializable;

public class RecordPackPeriodRequestParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The only field with a default; every other field starts as null until it is set.
	 */
	public String pack_type = "0";
	public String content_id;
	public String pack_mp3_url;
	public String pack_mp3_name;
	public String pack_mp3_author;
	public String pack_content;
	public String pack_title_x;
	public String pack_title_y;
	public String pack_packgetitle;
	public String pack_publice;
	/**
	 * Both time bounds are plain strings, the same type that PeriodEntity's getMinDate and
	 * getMaxDate return. Nothing here checks their format or that the minimum comes before the
	 * maximum.
	 */
	public String pack_minitime;
	public String pack_maxtime;
	public String pack_cover_url;
	public String pack_address;
	/**
	 * Stored as given together with user_id; nothing here checks that the two belong together.
	 */
	public String user_sessionid;
	public String user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPack_address() {
		return pack_address;
	}

	public void setPack_address(String pack_address) {
		this.pack_address = pack_address;
	}

	public String getPack_type() {
		return pack_type;
	}

	public void setPack_type(String pack_type) {
		this.pack_type = pack_type;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getPack_mp3_url() {
		return pack_mp3_url;
	}

	public void setPack_mp3_url(String pack_mp3_url) {
		this.pack_mp3_url = pack_mp3_url;
	}

	public String getPack_mp3_name() {
		return pack_mp3_name;
	}

	public void setPack_mp3_name(String pack_mp3_name) {
		this.pack_mp3_name = pack_mp3_name;
	}

	public String getPack_mp3_author() {
		return pack_mp3_author;
	}

	public void setPack_mp3_author(String pack_mp3_author) {
		this.pack_mp3_author = pack_mp3_author;
	}

	public String getPack_content() {
		return pack_content;
	}

	public void setPack_content(String pack_content) {
		this.pack_content = pack_content;
	}

	public String getPack_title_x() {
		return pack_title_x;
	}

	public void setPack_title_x(String pack_title_x) {
		this.pack_title_x = pack_title_x;
	}

	public String getPack_title_y() {
		return pack_title_y;
	}

	public void setPack_title_y(String pack_title_y) {
		this.pack_title_y = pack_title_y;
	}

	public String getPack_packgetitle() {
		return pack_packgetitle;
	}

	public void setPack_packgetitle(String pack_packgetitle) {
		this.pack_packgetitle = pack_packgetitle;
	}

	public String getPack_publice() {
		return pack_publice;
	}

	public void setPack_publice(String pack_publice) {
		this.pack_publice = pack_publice;
	}

	public String getPack_minitime() {
		return pack_minitime;
	}

	public void setPack_minitime(String pack_minitime) {
		this.pack_minitime = pack_minitime;
	}

	public String getPack_maxtime() {
		return pack_maxtime;
	}

	public void setPack_maxtime(String pack_maxtime) {
		this.pack_maxtime = pack_maxtime;
	}

	public String getPack_cover_url() {
		return pack_cover_url;
	}

	public void setPack_cover_url(String pack_cover_url) {
		this.pack_cover_url = pack_cover_url;
	}

	public String getUser_sessionid() {
		return user_sessionid;
	}

	public void setUser_sessionid(String user_sessionid) {
		this.user_sessionid = user_sessionid;
	}

}
