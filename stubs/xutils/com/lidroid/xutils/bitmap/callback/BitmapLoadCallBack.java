/*
 * A small stand-in for xUtils 2's BitmapLoadCallBack, written for this app from its callers:
 * what BitmapUtils.display does with a container; every method is called on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * Progress of fetching uri into the disk cache; does nothing unless overridden.
	 *
	 * @param total the length, or -1 when unknown
	 */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/**
	 * @param drawable the configured load-failed drawable, or null
	 */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	/**
	 * Shows bitmap as an ImageView's image, or as another view's background.
	 */
	public void setBitmap(T container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	/**
	 * Shows drawable as an ImageView's image, or as another view's background.
	 */
	public void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}
}
