package com.melvevan.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 存储路径
 * Every method gives null when the storage it uses is missing or cannot be written (the callers
 * then tell the user "SD卡无法读写" or go on without a file). Directories are created on the way.
 */
public class PathUtils {
	/** 相册中的图片文件夹 **/
	private static final String IMAGE_DIR = "JinTian";
	private static final String DB_DIR = "database";

	/**
	 * 缓存目录：a folder of the app's external cache, which clearing the cache empties.
	 * 
	 * @param name 缓存文件夹名
	 */
	public static String getCachePath(Context context, String name) {
		return writableDir(context.getExternalCacheDir(), name);
	}

	/**
	 * 图片保存目录：the app's folder in the shared Pictures folder, so saved images show in the
	 * gallery; type names a subfolder ("photosMe" for the user's own photos), null for none.
	 */
	public static String getImageDirectory(Context context, String type) {
		String dir = writableDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIR);
		if (dir == null || type == null) {
			return dir;
		}
		return writableDir(new File(dir), type);
	}

	/**
	 * 新图片文件路径：a new, not yet existing .jpg file in getImageDirectory(context, type).
	 */
	public static String getImagePath(Context context, String type) {
		String dir = getImageDirectory(context, type);
		if (dir == null) {
			return null;
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		File file = new File(dir, name + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, name + "_" + i + ".jpg");
		}
		return file.getAbsolutePath();
	}

	public static String getImagePath(Context context) {
		return getImagePath(context, null);
	}

	/**
	 * 数据库目录：a folder of the app's external files.
	 */
	public static String getDbDirectory(Context context) {
		return writableDir(context.getExternalFilesDir(null), DB_DIR);
	}

	/**
	 * parent/name, created if needed; null when parent is null or the folder cannot be written.
	 */
	private static String writableDir(File parent, String name) {
		if (parent == null) {
			return null;
		}
		File dir = name == null ? parent : new File(parent, name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		if (!dir.canWrite()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
