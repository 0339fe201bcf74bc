package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvevan.base.utils.PathUtils;
import com.melvevan.main.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class MyBitmapUtils {
	/** 保存图片的最大像素数 **/
	private static final int MAX_PIXELS = 4000 * 1000;

	/**
	 * 保存时的缩小倍数：the smallest whole n (at least 1) that brings width/n times height/n to
	 * MAX_PIXELS or less. For example 1080x5000 gives 2 and 1080x1920 gives 1.
	 */
	public static int getNarrowSize(Bitmap bitmap) {
		long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
		int n = 1;
		while (pixels / ((long) n * n) > MAX_PIXELS) {
			n++;
		}
		return n;
	}

	/**
	 * 转成jpg：writes a JPEG copy of the image file into the image folder and returns its path.
	 * When the file cannot be read or the copy cannot be written, the original path is returned.
	 */
	public static String transImgToJpg(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return path;
		}
		String target = PathUtils.getImagePath(Storage.mainActivity, null);
		if (target == null) {
			bitmap.recycle();
			return path;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(target);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			new File(target).delete();
			return path;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
