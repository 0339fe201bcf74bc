/*
 * Holds one comment as public string fields with matching getters and setters. The accessor names
 * keep the underscores of the fields, as in getUser_id, and every value, time included, is kept as
 * text without parsing.
 */
package com.melvevan.piece.entity;

import java.io.Serializable;

/**
 * 内容的一条评论
 */
public class PieceDetailCommentEntity implements Serializable {

	/**
	 * Fixed so that serialized comments read back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String user_id;//评论人ID
	public String user_nickname;//评论人昵称
	public String user_img_url;//评论人头像
	public String commentcontent;//评论内容
	public String time;//评论时间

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

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
