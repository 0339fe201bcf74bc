/*
 * A small stand-in for xUtils 2's BitmapDisplayConfig, written for this app from its callers:
 * how BitmapUtils decodes and what it shows while loading and on failure.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

	/** null: the screen size. */
	private BitmapSize bitmapMaxSize;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	/** Decode at full size, ignoring bitmapMaxSize. */
	private boolean showOriginal;
	/** null: the container keeps what it shows until the load ends. */
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}

	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
