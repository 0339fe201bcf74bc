/*
 * A small stand-in for xUtils 2's BitmapLoadFrom, written for this app from its callers:
 * where a loaded bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
