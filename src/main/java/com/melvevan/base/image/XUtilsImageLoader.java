/*
 * Loads images asynchronously into ImageViews with xUtils BitmapUtils, using a cache directory
 * from PathUtils and RGB_565 decoding. Each display call passes a fresh CustomBitmapLoadCallBack.
 * On completion it calls fadeInDisplay, which reports the bitmap to the stored ResultInterf and
 * then either fades the bitmap in or sets it directly. The isWait and result fields are
 * per-instance state, read when a load finishes rather than when it starts.
 */
package com.melvevan.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;

/**
 * 异步加载照片
 *
 */
public class XUtilsImageLoader {
	public static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	public BitmapUtils bitmapUtils;
	/**
	 * Set by the display overload that takes a boolean and kept for later calls on the same
	 * instance. One call with false therefore turns off fading for every later display until
	 * another call sets it back.
	 */
	private boolean isWait = true;

	public XUtilsImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context,
				PathUtils.getCachePath(context, context.getString(R.string.cache_image_name)));
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.tab_photo);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Replaces the default display config so that later loads decode at no more than bitmapSize,
	 * in RGB_565.
	 */
	public void setBitmapConfig(BitmapSize bitmapSize) {
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(bitmapSize);
		bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
	}

	/**
	 * Set by the display overload that takes a ResultInterf and never cleared. Later loads on this
	 * instance keep reporting to it, even those started through other overloads.
	 */
	private ResultInterf result;

	public interface ResultInterf {
		public void sendData(Bitmap bitmap);
	}

	public void fadeInDisplay(ImageView imageView, Bitmap bitmap, String uri) {
		if (result != null) {
			result.sendData(bitmap);
		}
		if (isWait) {
			// Fades from the shared transparent drawable to the loaded bitmap over 500 ms.
			TransitionDrawable td = new TransitionDrawable(
					new Drawable[] { TRANSPARENT_DRAWABLE,
							new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(500);
		} else {
			imageView.setImageBitmap(bitmap);

		}
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap, uri);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// Defers to DefaultBitmapLoadCallBack's failure handling, unlike the other loaders in
			// this package, whose onLoadFailed bodies are empty.
			super.onLoadFailed(container, uri, drawable);
		}

		/**
		 * Download progress is ignored.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

	}

	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}

	public void display(ImageView container, String url, boolean wait) {
		this.isWait = wait;
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}

	public void display(ImageView container, String url, ResultInterf result) {
		this.result = result;
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
}
