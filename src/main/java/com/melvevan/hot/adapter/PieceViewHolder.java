/*
 * Plain holder for one row's views, filled by PieceAdapterUtils.bindViewHolder and read by its
 * setData. Its fields are package-private except the play button.
 */
package com.melvevan.hot.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.base.widget.RoundImageViewByXfermode;

/**
 * 拼图_viewholder
 *
 */
public class PieceViewHolder {
	/** 发表人头像 */
	 RoundImageViewByXfermode publisher_avatar;
	/** 发表人名称 */
	 TextView publisher_name;
	/** 发表时间 */
	 TextView release_time;
	/** 发表地址 */
	 TextView release_place;
	
	 ImageView piece_detail_picture_time;
	
	 /**
	  * Hidden together with release_place when the item has no address.
	  */
	 ImageView piece_detail_picture_place;
	/** 添加关注 */
	 LinearLayout piece_detail_concern;

	 ImageView user_attn_picture;

	 TextView user_attn_text;
	/** 封面图 */
	 ImageView piece_cover_img;
	 ImageView private_key;
	/** 文字内容 */
	 TextView detail_text_title;
	/** 音乐文字 */
	 TextView detail_music_title;
	/** 音乐状态 */
	public ImageView detail_music_state;
	/** 赞点击 */
	 LinearLayout detail_bnt_zambia;
	/** 赞 */
	 ImageView detail_picture_zambia;
	/** 点赞次数 */
	 TextView detail_zambia_number;
	/** 评论点击 */
	 LinearLayout detail_bnt_comment;
	/** 分享点击 */
	 LinearLayout detail_bnt_share;
	/** 评论次数 */
	 TextView detail_comment_number;

	 /**
	  * Shows the content date, with slashes replaced by dots, in the asset font.
	  */
	 TextView piece_detail_sys_date;
}
