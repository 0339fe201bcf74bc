/*
 * Small stand-in for the bither library's net.bither.util.NativeUtil, written for this app from its
 * callers. The library compresses through a native libjpeg; this one writes the JPEG with
 * Android's own encoder (Bitmap.compress), in plain Java.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps as JPEG files.
 */
public class NativeUtil {
	/** JPEG quality used when the caller gives none. */
	public static final int DEFAULT_QUALITY = 95;
	/** Size divisor used when the caller gives none: 1 keeps the bitmap's own size. */
	public static final int DEFAULT_NARROW = 1;

	private NativeUtil() {
	}

	/**
	 * Writes bit to fileName as a JPEG of the given quality (0-100), with its width and height
	 * divided by narrowSize: 2 halves both, 1 or less keeps the size. optimize asks for optimised
	 * Huffman tables in libjpeg; Android's encoder has no such switch, so the file is written the
	 * same either way.
	 */
	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize, int narrowSize) {
		Bitmap result = bit;
		if (narrowSize > 1) {
			int width = Math.max(1, bit.getWidth() / narrowSize);
			int height = Math.max(1, bit.getHeight() / narrowSize);
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(bit, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			result.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (result != bit) {
				result.recycle();
			}
		}
	}
}
