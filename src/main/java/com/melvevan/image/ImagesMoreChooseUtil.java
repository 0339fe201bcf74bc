/*
 * Queries the media store for image file paths, newest first, in two ways. LocalImgFileList groups
 * every path under its parent directory in a LinkedHashMap keyed by absolute path, so the folder
 * seen first, which holds the newest image, comes first. getCameraFirst runs the same query on a
 * worker thread, decodes only the newest image through decodeThumb, and posts the bitmap to the
 * main looper.
 */
package com.melvevan.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取本地图片：按文件夹分组的图片列表，以及最新的一张照片
 */
public class ImagesMoreChooseUtil {

	/**
	 * 最新照片缩略图的最大边长（px）
	 */
	private static final int THUMB_SIZE = 200;

	Context context;

	public ImagesMoreChooseUtil(Context context) {
		this.context = context;
	}

	/**
	 * 本地图片按所在文件夹分组，文件夹按其中最新图片的先后排列，文件夹内的图片新的在前
	 *
	 * @return 文件夹列表，媒体库无图片时为空列表
	 */
	public List<FileTraversal> LocalImgFileList() {
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				// Paths with no parent folder share one group under an empty key and an empty
				// name.
				String key = parent != null ? parent.getAbsolutePath() : "";
				FileTraversal folder = folders.get(key);
				if (folder == null) {
					folder = new FileTraversal();
					folder.filename = parent != null ? parent.getName() : "";
					folders.put(key, folder);
				}
				folder.filecontent.add(path);
			}
			cursor.close();
		}
		// Copies the values into a plain list that keeps insertion order.
		return new ArrayList<FileTraversal>(folders.values());
	}

	/**
	 * 在后台线程读取媒体库中最新的一张照片并解码为缩略图，完成后在主线程回调。
	 * 没有照片或解码失败时不回调。
	 *
	 * @param imageView 回调时原样交回
	 * @param callBack
	 */
	public void getCameraFirst(final ImageView imageView, final ImgCallBack callBack) {
		// Created here so the callback runs on the main thread whichever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = null;
				Cursor cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
				if (path == null) {
					return;
				}
				final Bitmap bitmap = decodeThumb(path);
				if (bitmap != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							callBack.resultImgCall(imageView, bitmap);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 按2的幂缩小解码，使最长边不小于THUMB_SIZE的前提下尽量小
	 */
	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// When the bounds cannot be read the sizes are -1, so the loop never runs and sample stays
		// 1.
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: for a 3000 px longest side, 3000/2 = 1500, 3000/4 = 750 and 3000/8 = 375 all
		// pass, but 3000/16 = 187 does not, so sample ends at 8 and decodes to 375 px.
		while (longest / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// RGB_565 takes two bytes per pixel instead of four and has no alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}
}
