/*
 * Holds the values for one post as public fields, each with a getter and setter. They cover text
 * values such as date, visibility, title, type and address, plus an image count, a label string,
 * local File references for a cover, images and a sound, and a sound URL string. No method checks
 * or links any of these values.
 */
package com.melvevan.record.entity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 发表日志请求包装
 */
public class PackEntity implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances still read back while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	// cont_contentdate 日期
	public String cont_contentdate;
	// cont_publice 公开状态
	public String cont_publice;
	public String cont_contenttitle;
	public String cont_type;
	// cont_address 定位地址
	public String cont_address;
	/**
	 * Kept apart from cont_images_url; nothing here makes this count equal the list size.
	 */
	public int imgnum;
	// labeljson 图片标签
	public String labeljson;

	/**
	 * The three File fields point at local files, unlike soundUrl and the other String fields.
	 */
	public File cont_cover_url;
	public List<File> cont_images_url;
	public File cont_sound_url;
	public String soundUrl;

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public File getCont_sound_url() {
		return cont_sound_url;
	}

	public void setCont_sound_url(File cont_sound_url) {
		this.cont_sound_url = cont_sound_url;
	}

	public File getCont_cover_url() {
		return cont_cover_url;
	}

	public void setCont_cover_url(File cont_cover_url) {
		this.cont_cover_url = cont_cover_url;
	}

	public List<File> getCont_images_url() {
		return cont_images_url;
	}

	public void setCont_images_url(List<File> cont_images_url) {
		this.cont_images_url = cont_images_url;
	}

	public String getLabeljson() {
		return labeljson;
	}

	public void setLabeljson(String labeljson) {
		this.labeljson = labeljson;
	}

	public String getCont_contentdate() {
		return cont_contentdate;
	}

	public void setCont_contentdate(String cont_contentdate) {
		this.cont_contentdate = cont_contentdate;
	}

	public String getCont_publice() {
		return cont_publice;
	}

	public void setCont_publice(String cont_publice) {
		this.cont_publice = cont_publice;
	}

	public String getCont_contenttitle() {
		return cont_contenttitle;
	}

	public void setCont_contenttitle(String cont_contenttitle) {
		this.cont_contenttitle = cont_contenttitle;
	}

	public String getCont_type() {
		return cont_type;
	}

	public void setCont_type(String cont_type) {
		this.cont_type = cont_type;
	}

	public String getCont_address() {
		return cont_address;
	}

	public void setCont_address(String cont_address) {
		this.cont_address = cont_address;
	}

	public int getImgnum() {
		return imgnum;
	}

	public void setImgnum(int imgnum) {
		this.imgnum = imgnum;
	}

}
