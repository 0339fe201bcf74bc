/*
 * Holds a single Bitmap field and an empty constructor; it does nothing else.
 */
package com.melvevan.record.pack;

import android.graphics.Bitmap;

public class OptimizePreviewUtils {

	Bitmap mBitmap;
	public OptimizePreviewUtils(){}
	
}
