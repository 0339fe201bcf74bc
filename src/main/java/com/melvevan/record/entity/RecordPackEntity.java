/*
 * Represents one record pack as parsed from JSON: an id, a date, a single string of image URLs, a
 * title and text. It also carries a selected flag that RecordPackSelectAdapter counts and draws.
 */
package com.melvevan.record.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.melvevan.base.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RecordPackEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content_id;
	/**
	 * fastjson reads and writes this date in the pattern year-month-day hour:minute:second.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	public Date cont_contentdate;
	public String cont_images_url;
	public String cont_contenttitle;
	public String cont_content;
	public boolean selected;
	
	/**
	 * Splits the raw URL string through TextUtils.formatUrls. It returns null, not an empty list,
	 * when no URL string was set.
	 */
	public List<String> formatUrls() {
		return cont_images_url != null ? TextUtils.formatUrls(cont_images_url) : null;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public Date getCont_contentdate() {
		return cont_contentdate;
	}

	public void setCont_contentdate(Date cont_contentdate) {
		this.cont_contentdate = cont_contentdate;
	}

	public String getCont_images_url() {
		return cont_images_url;
	}

	public void setCont_images_url(String cont_images_url) {
		this.cont_images_url = cont_images_url;
	}

	public String getCont_contenttitle() {
		return cont_contenttitle;
	}

	public void setCont_contenttitle(String cont_contenttitle) {
		this.cont_contenttitle = cont_contenttitle;
	}

	public String getCont_content() {
		return cont_content;
	}

	public void setCont_content(String cont_content) {
		this.cont_content = cont_content;
	}

}
