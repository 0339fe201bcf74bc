package com.melvevan.hot.entity;

import com.melvevan.base.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:
 * 用来存储每一张热门视图的图片信息
 */
public class PhotoEntity implements Serializable {

	/**
	 * Defaults to 0 and is not set anywhere in this class.
	 */
	public int position = 0;
	
	private static final long serialVersionUID = 1L;
	public String cont_images_url;
	public String cont_cover_url;
	public int img_num;

	/**
	 * 把图片地址字符串拆分为地址列表
	 * 
	 * @return List<String>
	 */
	public List<String> formatURLs() {
		// Uses the project's com.melvevan.base.TextUtils, not android.text.TextUtils. img_num is
		// stored separately and is not derived from this split.
		return TextUtils.formatUrls(cont_images_url);
	}

	public String getCont_images_url() {
		return cont_images_url;
	}
	public void setCont_images_url(String cont_images_url) {
		this.cont_images_url = cont_images_url;
	}
	public String getCont_cover_url() {
		return cont_cover_url;
	}
	public void setCont_cover_url(String cont_cover_url) {
		this.cont_cover_url = cont_cover_url;
	}
	public int getImg_num() {
		return img_num;
	}
	public void setImg_num(int img_num) {
		this.img_num = img_num;
	}
	
}
