/*
 * Formats the current time as text, for display and for file names, and decodes one of two
 * play-button images from raw resources.
 */
package com.edmodo.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvevan.jintian.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：系统时间和播放按钮图片
 */
public class CommonUtils {

	/**
	 * 获取系统当前日期时间，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getSystemDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 获取系统当前时间，格式为yyyyMMddHHmmss，用作文件名
	 */
	public static String getSystemTime() {
		// The result has no separators: fourteen digits, from year down to second.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 读取播放按钮的图片：true为未播放（播放图标），false为正在播放（暂停图标）。
	 * 以RGB_565解码以节省内存。
	 *
	 * @param context
	 * @param isPlayer
	 * @return
	 */
	public static Bitmap readBitMap(Context context, Boolean isPlayer) {
		// A null isPlayer throws NullPointerException on unboxing.
		int resId = isPlayer ? R.drawable.piece_player : R.drawable.piece_puase;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Each pixel takes two bytes, with no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even when decoding throws; a failed close is ignored because
			// the bitmap is already decoded.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
