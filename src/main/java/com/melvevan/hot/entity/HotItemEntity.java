/*
 * Bean for one pack shown on the home page, with a private field and a plain getter/setter pair
 * for each value. It is Serializable so it can be carried inside FullHotItemEntity. Every value,
 * including counts, coordinates, times and coded flags, is a String, so callers compare codes such
 * as "1" or "2" as text and must parse counts or positions before doing arithmetic. Nothing here
 * checks values, and a field the parser did not fill stays null.
 */
package com.melvevan.hot.entity;

import java.io.Serializable;

public class HotItemEntity implements Serializable{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//用户id 
	private String user_id;
	
	private String pack_id;//包ID
	
	/**
	 * Compared as text; the comparison "1".equals(getPack_type()) also copes with a null value.
	 */
	private String pack_type;//1月 2周 3自由
	
	private String user_img_url;  //用户头像
	
	private String user_nickname; //用户名称
	
	private String pack_address;//地址
	
	private String content_id; //首个内容ID
	
	private String pack_cover_url; //封面图片
	
	private String pack_packgetitle; //封面标题
	
	private String pack_commentnum; //评论数量
	
	private String pack_collectionnum; //收藏数量
	
	private String pack_praisenum; //点赞数量
	
	/**
	 * Stored as text, so drawing the title requires parsing this value and pack_title_x.
	 */
	private String pack_title_y; //封面标题位置Y
	
	private String pack_title_font; //封面标题字体
	
	/**
	 * The three pack_mp3_ fields together describe one audio track, and this class does not check
	 * that they match.
	 */
	private String pack_mp3_url;
	
	private String pack_mp3_name;
	
	private String pack_mp3_author;
	
	private String pack_content; //packg主体内容
	
	private String pack_title_x; //封面标题位置X
	
	/**
	 * Kept separate from pack_square even though both use 1 and 2 for public and private, so each
	 * flag must be set on its own.
	 */
	private String pack_privatee; //1:公共 2:私密
	
	/**
	 * The state is kept as text, so test it against "2" as a string, not as a number.
	 */
	private String pack_state; //包正常状态 1 表示正常 2表示封包(当包内容超过23张达时候状态为2)
	
	private String pack_hot; //1热门2精选
	
	private String pack_square; //1公共 2私密
	
	/**
	 * Together with pack_maxtime this bounds the pack's image times; the format is whatever the
	 * source sends, since nothing here parses it.
	 */
	private String pack_minitime; //图片最小时间
	
	private String pack_maxtime;//图片最大时间
	
	private String pack_time; //最后更新时间
	
	/**
	 * content, comment and praise sit beside the pack_ counters; praise is a flag, not a count.
	 */
	private String content; //点赞数
	
	private String comment; //留言数
	
	private String praise; //是否点过赞

	/**
	 * The accessors below only read or assign their field, with no trimming, conversion or
	 * defaults.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPack_id() {
		return pack_id;
	}

	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}

	public String getPack_type() {
		return pack_type;
	}

	public void setPack_type(String pack_type) {
		this.pack_type = pack_type;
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

	public String getPack_address() {
		return pack_address;
	}

	public void setPack_address(String pack_address) {
		this.pack_address = pack_address;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getPack_cover_url() {
		return pack_cover_url;
	}

	public void setPack_cover_url(String pack_cover_url) {
		this.pack_cover_url = pack_cover_url;
	}

	public String getPack_packgetitle() {
		return pack_packgetitle;
	}

	public void setPack_packgetitle(String pack_packgetitle) {
		this.pack_packgetitle = pack_packgetitle;
	}

	public String getPack_commentnum() {
		return pack_commentnum;
	}

	public void setPack_commentnum(String pack_commentnum) {
		this.pack_commentnum = pack_commentnum;
	}

	public String getPack_collectionnum() {
		return pack_collectionnum;
	}

	public void setPack_collectionnum(String pack_collectionnum) {
		this.pack_collectionnum = pack_collectionnum;
	}

	public String getPack_praisenum() {
		return pack_praisenum;
	}

	/**
	 * Counts are stored exactly as given, so a non-numeric string is accepted here and fails only
	 * when a caller parses it.
	 */
	public void setPack_praisenum(String pack_praisenum) {
		this.pack_praisenum = pack_praisenum;
	}

	public String getPack_title_y() {
		return pack_title_y;
	}

	public void setPack_title_y(String pack_title_y) {
		this.pack_title_y = pack_title_y;
	}

	public String getPack_title_font() {
		return pack_title_font;
	}

	public void setPack_title_font(String pack_title_font) {
		this.pack_title_font = pack_title_font;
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

	public String getPack_privatee() {
		return pack_privatee;
	}

	public void setPack_privatee(String pack_privatee) {
		this.pack_privatee = pack_privatee;
	}

	public String getPack_state() {
		return pack_state;
	}

	public void setPack_state(String pack_state) {
		this.pack_state = pack_state;
	}

	public String getPack_hot() {
		return pack_hot;
	}

	public void setPack_hot(String pack_hot) {
		this.pack_hot = pack_hot;
	}

	public String getPack_square() {
		return pack_square;
	}

	public void setPack_square(String pack_square) {
		this.pack_square = pack_square;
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

	public String getPack_time() {
		return pack_time;
	}

	public void setPack_time(String pack_time) {
		this.pack_time = pack_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPraise() {
		return praise;
	}

	/**
	 * Stores the liked flag as given; nothing restricts it to the allowed values.
	 */
	public void setPraise(String praise) {
		this.praise = praise;
	}
}
