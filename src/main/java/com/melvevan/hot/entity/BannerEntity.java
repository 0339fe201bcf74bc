/*
 * Public fields only; the fixed serialVersionUID lets a serialized instance read back while the
 * field set stays compatible.
 */
package com.melvevan.hot.entity;

import java.io.Serializable;

/**
 * 描述:
 * 首页轮播图，imgurl为显示的图片，点击后在BannerActivity中打开url，title为标题栏文字。
 * 作为Serializable放入Intent传递。
 */
public class BannerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgurl;
	public String url;
	public String title;
}
