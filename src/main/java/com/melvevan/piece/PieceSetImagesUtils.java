/*
 * Splits a comma-terminated list of image URLs and uses it to drive two ImageViews and a counter
 * TextView: zero or one entry hides all three views, while two or more show the first two images
 * and the total entry count. It also builds a thumbnail URL by inserting "_thumb_" after the last
 * slash, reusing one static StringBuilder across calls.
 */
package com.melvevan.piece;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.StringCutUtils;
import com.melvevan.base.image.XUtilsImageLoader;

/**
 * 配置显示图片
 */
public class PieceSetImagesUtils {

	/**
	 * Created on the first getUserLoggerPhotos call and emptied at the start of every later call,
	 * so one instance serves all calls.
	 */
	private static StringBuilder sb = null;

	public static final int IMAGE_TYPE_ONE = 1;
	public static final int IMAGE_TYPE_NO = 0;

	/** 显示图片 */
	public static void setImages(Context context, String cont_images_url,
			ImageView piece_cover_cont_left, // 可以显示用户发布的图片
			ImageView piece_cover_cont_right, // 可以显示用户发布的图片
			TextView imgs_picture_number) {
		// A new loader is created on each call and used only for this call's two images.
		XUtilsImageLoader xLoader = new XUtilsImageLoader(context);
		// 获取图片数量
		String[] results = transString(cont_images_url);
		// num is the entry count minus one, floored at 0, so an empty list and a single entry both
		// land in case 0.
		int num = 0;
		if (results.length > 1) {
			num = results.length - 1;
		}
		switch (num) {
		case 0:
			setVisibility(piece_cover_cont_left, piece_cover_cont_right,
					imgs_picture_number, View.GONE, View.GONE, View.GONE);

			break;
		// Exactly two entries, for example "a,b," splits into ["a","b"]; num + 1 + "" is evaluated
		// left to right, so the counter reads "2".
		case 1:
			setVisibility(piece_cover_cont_left, piece_cover_cont_right,
					imgs_picture_number, View.VISIBLE, View.VISIBLE,
					View.VISIBLE);
			xLoader.display(piece_cover_cont_left, results[0]);
			xLoader.display(piece_cover_cont_right, results[1]);
			imgs_picture_number.setText(num + 1 + "");
			break;
		// Three or more entries: entries 0 and 1 are shown, and the
		// counter shows the full entry count.
		default:
			setVisibility(piece_cover_cont_left, piece_cover_cont_right,
					imgs_picture_number, View.VISIBLE, View.VISIBLE,
					View.VISIBLE);
			xLoader.display(piece_cover_cont_left, results[0]);
			xLoader.display(piece_cover_cont_right, results[1]);
			imgs_picture_number.setText((num + 1) + "");
			break;

		}// end switch

	}

	/** 设置控件是否显示 */
	public static void setVisibility(ImageView piece_cover_cont_left,
			ImageView piece_cover_cont_right, TextView imgs_picture_number,
			int leftFlag, int rightFlag, int textFlag) {
		// The three views are set independently, so the order of these calls does not matter.
		piece_cover_cont_left.setVisibility(leftFlag);
		piece_cover_cont_right.setVisibility(rightFlag);
		imgs_picture_number.setVisibility(textFlag);
	}

	/**
	 * 拆分String
	 * 
	 * @param simgs url,url,url,
	 * @return String[]
	 */
	public static String[] transString(String simgs) {
		// All spaces are removed first, so "a.jpg, b.jpg," becomes "a.jpg,b.jpg,". A null argument
		// throws here.
		String simgs2 = simgs.replaceAll(" ", "");
		if (simgs2.length() > 0) {
			// Drops the last character, expected to be the trailing comma, which leaves
			// "a.jpg,b.jpg". An empty string is passed on unchanged.
			simgs2 = simgs2.substring(0, (simgs2.length() - 1));
		}
		return StringCutUtils.cutString(simgs2, ",");
	}

	/**
	 * 获取个人消息中缩略图的URL
	 */
	public static String getUserLoggerPhotos(String imgUrl) {
		if (sb == null) {
			sb = new StringBuilder();
		} else {
			sb.delete(0, sb.length());
		}
		// For "img/a.jpg" the result is "img/_thumb_a.jpg". Without a slash, lastIndexOf gives -1,
		// the prefix is empty, and the result is "_thumb_a.jpg".
		sb.append(imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1));
		sb.append("_thumb_");
		sb.append(imgUrl.substring(imgUrl.lastIndexOf("/") + 1));
		return sb.toString();
	}
}
