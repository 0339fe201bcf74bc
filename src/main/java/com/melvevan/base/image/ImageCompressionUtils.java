package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 * Both methods return a new bitmap decoded from JPEG data, so the source can be recycled
 * afterwards; JPEG keeps no transparency.
 */
public class ImageCompressionUtils {
	/** 质量压缩的目标大小（字节） **/
	private static final int MAX_BYTES = 200 * 1024;

	/**
	 * 质量压缩：JPEG quality goes down from 100 in steps of 10 until the data is at most 200 KB, or
	 * quality 10 is reached.
	 */
	public static Bitmap compressByQuality(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 比例压缩：decoded at the power-of-two sample size that fits the image into maxWidth x
	 * maxHeight, then compressed by quality.
	 */
	public static Bitmap compressByScale(Bitmap image, int maxWidth, int maxHeight) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sampleSize = 1;
		while (image.getWidth() / sampleSize > maxWidth || image.getHeight() / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		Bitmap scaled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (scaled == null) {
			return null;
		}
		Bitmap result = compressByQuality(scaled);
		scaled.recycle();
		return result;
	}
}
