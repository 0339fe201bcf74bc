/*
 * Empties the app's cache folders on request. cleanCache passes each folder to
 * deleteFilesByDirectory, which walks it depth-first and removes everything inside while keeping
 * the folder itself.
 */
package com.melvevan.data;

import android.content.Context;
import android.os.Environment;

import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;

import java.io.File;

/**
 * 清除本应用缓存的工具类
 */
public class DataCleanManager {

	/**
	 * 清除缓存：内部缓存目录、外部缓存目录（存储可写时）和图片缓存目录中的文件。
	 * 目录本身保留，只删除其中的内容。
	 *
	 * @param context
	 */
	public static void cleanCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		// The external cache folder is cleared only while external storage reports MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
		// 图片缓存与XUtilsImageLoader等使用同一目录，存储不可写时路径为null
		String imageCache = PathUtils.getCachePath(context,
				context.getString(R.string.cache_image_name));
		if (imageCache != null) {
			deleteFilesByDirectory(new File(imageCache));
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身不删除
	 *
	 * @param directory
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File item : files) {
					if (item.isDirectory()) {
						// Subfolders are emptied first because File.delete removes a directory
						// only when it is empty.
						deleteFilesByDirectory(item);
					}
					// The result of delete is ignored, so a file that cannot be removed simply
					// stays.
					item.delete();
				}
			}
		}
	}
}
