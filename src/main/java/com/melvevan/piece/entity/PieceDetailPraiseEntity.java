/*
 * Holds one user who liked a piece of content, namely their ID, nickname and avatar URL. Each is a
 * public String that also has a getter and setter pair, and the class is Serializable so instances
 * can be written with Java serialization.
 */
package com.melvevan.piece.entity;

import java.io.Serializable;

/**
 * 内容的一个点赞人
 */
public class PieceDetailPraiseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String user_id;//点赞人ID
	public String user_nickname;//点赞人昵称
	public String user_img_url;//点赞人头像

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_img_url() {
		return user_img_url;
	}

	public void setUser_img_url(String user_img_url) {
		this.user_img_url = user_img_url;
	}
}
