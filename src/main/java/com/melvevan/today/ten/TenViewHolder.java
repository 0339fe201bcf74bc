/*
 * Holds the view references of one item layout so code can reach them without repeated lookups.
 * TenAdapterUtils.bindViewHolder fills the fields from an inflated view, and TenDetailActivity
 * then reads them to set text, icons, visibility and click listeners. The fields are
 * package-private, so only code in this package sets or reads them.
 */
package com.melvevan.today.ten;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.base.widget.RoundImageViewByXfermode;

public class TenViewHolder
{
	TextView publisher_name;
	TextView release_place;
	TextView release_time;
	TextView user_attn_text;
	RoundImageViewByXfermode publisher_avatar;
	ImageView first_image;
	LinearLayout piece_detail_concern;
	LinearLayout detail_bnt_comment;
	LinearLayout detail_bnt_zambia;
	LinearLayout detail_bnt_share;

	ImageView user_attn_picture;
	ImageView private_key;
	ImageView detail_picture_zambia;
	TextView detail_zambia_number;
	ImageView detail_music_state;
	TextView detail_music_title;

	// 不同的view
	TextView detail_text_title;
	TextView detail_text_content;

	// 不同的view
	ImageView piece_detail_picture_place;
	ImageView piece_detail_picture_time;
	
	// 时间
	TextView ten_add_new_date;
	TextView detail_comment_number;
	TextView ten_item_publish_time;
}
