/*
 * A Serializable holder for one content item's fields, each kept as a String. It exposes them both
 * as public fields and through getter/setter pairs that read and write those same fields.
 */
package com.melvevan.piece.entity;

import java.io.Serializable;

public class PieceDetailEntity implements Serializable {

	/**
	 * Java serialization checks this value when reading objects back. Changing it makes instances
	 * serialized earlier unreadable.
	 */
	public static final long serialVersionUID = 1L;
	public String user_id;//用户ID
	public String content_id;//内容ID
	public String cont_images_url;//图片地址
	/**
	 * The count is stored as text, so callers that need a number must parse it and handle null or
	 * non-numeric values.
	 */
	public String img_num;//图片数量
	public String cont_type;//类型
	public String user_img_url;//头像图片地址
	public String user_nickname;//用户昵称 
	public String cont_address;//地址 
	public String cont_sound_url;//音频地址 
	public String cont_title_font;//内容标题显示样式 
	public String cont_cover_url;//封面图片地址
	public String cont_contenttitle;//内容标题   
	public String cont_content;//内容内容 
	/**
	 * The counters here and below are strings too, so nothing in this class keeps them numeric or
	 * non-negative.
	 */
	public String cont_commentnum;//评论数 
	public String cont_collectionnum;//收藏数  
	public String cont_praisenum;//赞数  
	public String cont_state;//内容状态  
	/**
	 * Yes/no flags are held as strings, and this class defines no allowed values for them.
	 */
	public String cont_publice;//是否公开
	public String cont_hot;//是否热门
	public String cont_square;//是否广场展示 
	public String cont_contentdate;//内容日期 
	public String cont_time;//内容时间
	public String comment;//评论人数
	public String praise;
	/**
	 * Kept as an unparsed string; nothing in this class converts it into label objects.
	 */
	public String imageslabel;//标签信息
	public String friends;//艾特标签信息
	public String praisestate;//点赞状态
	
	
	/**
	 * Because the fields are public, direct access and these accessors share one value. No setter
	 * copies, validates or rejects null.
	 */
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getCont_images_url() {
		return cont_images_url;
	}
	public void setCont_images_url(String cont_images_url) {
		this.cont_images_url = cont_images_url;
	}
	public String getImg_num() {
		return img_num;
	}
	public void setImg_num(String img_num) {
		this.img_num = img_num;
	}
	public String getCont_type() {
		return cont_type;
	}
	public void setCont_type(String cont_type) {
		this.cont_type = cont_type;
	}
	public String getUser_img_url() {
		return user_img_url;
	}
	public void setUser_img_url(String user_img_url) {
		this.user_img_url = user_img_url;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getCont_address() {
		return cont_address;
	}
	public void setCont_address(String cont_address) {
		this.cont_address = cont_address;
	}
	public String getCont_sound_url() {
		return cont_sound_url;
	}
	public void setCont_sound_url(String cont_sound_url) {
		this.cont_sound_url = cont_sound_url;
	}
	public String getCont_title_font() {
		return cont_title_font;
	}
	public void setCont_title_font(String cont_title_font) {
		this.cont_title_font = cont_title_font;
	}
	public String getCont_cover_url() {
		return cont_cover_url;
	}
	public void setCont_cover_url(String cont_cover_url) {
		this.cont_cover_url = cont_cover_url;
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
	public String getCont_commentnum() {
		return cont_commentnum;
	}
	public void setCont_commentnum(String cont_commentnum) {
		this.cont_commentnum = cont_commentnum;
	}
	public String getCont_collectionnum() {
		return cont_collectionnum;
	}
	public void setCont_collectionnum(String cont_collectionnum) {
		this.cont_collectionnum = cont_collectionnum;
	}
	public String getCont_praisenum() {
		return cont_praisenum;
	}
	public void setCont_praisenum(String cont_praisenum) {
		this.cont_praisenum = cont_praisenum;
	}
	public String getCont_state() {
		return cont_state;
	}
	public void setCont_state(String cont_state) {
		this.cont_state = cont_state;
	}
	public String getCont_publice() {
		return cont_publice;
	}
	public void setCont_publice(String cont_publice) {
		this.cont_publice = cont_publice;
	}
	public String getCont_hot() {
		return cont_hot;
	}
	public void setCont_hot(String cont_hot) {
		this.cont_hot = cont_hot;
	}
	public String getCont_square() {
		return cont_square;
	}
	public void setCont_square(String cont_square) {
		this.cont_square = cont_square;
	}
	public String getCont_contentdate() {
		return cont_contentdate;
	}
	public void setCont_contentdate(String cont_contentdate) {
		this.cont_contentdate = cont_contentdate;
	}
	public String getCont_time() {
		return cont_time;
	}
	public void setCont_time(String cont_time) {
		this.cont_time = cont_time;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Unlike the count fields, this one and comment carry no unit or format here, so their meaning
	 * rests on whoever fills them.
	 */
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getImageslabel() {
		return imageslabel;
	}
	public void setImageslabel(String imageslabel) {
		this.imageslabel = imageslabel;
	}
	public String getFriends() {
		return friends;
	}
	public void setFriends(String friends) {
		this.friends = friends;
	}
	public String getPraisestate() {
		return praisestate;
	}
	public void setPraisestate(String praisestate) {
		this.praisestate = praisestate;
	}
	
}
