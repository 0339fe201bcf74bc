/*
 * Loads an image asynchronously with xUtils BitmapUtils in RGB_565 for a CropImageView, without
 * any fade. On completion the bitmap is set on the view only while OptimizeCutActivity.isPhoto is
 * true, and a stored ResultInterf is told that loading finished. Unlike the other loaders, no
 * load-failed image is configured.
 */
package com.melvevan.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.record.pack.OptimizeCutActivity;

/**
 * 用于裁剪照片用，此时不需要等到1、外圈透明度变高
			             2、照片自身透明度变高
 *
 */
public class XUtilsImageLoaderForCut {
	public static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	public BitmapUtils bitmapUtils;
	
	
	

	public XUtilsImageLoaderForCut(Context context) {
		bitmapUtils = new BitmapUtils(context,
				PathUtils.getCachePath(context, context.getString(R.string.cache_image_name)));
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Makes later loads on this instance decode no larger than bitmapSize.
	 */
	public void setBitmapConfig(BitmapSize bitmapSize) {
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(bitmapSize);
		bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
	}

	/**
	 * Set by the three-argument display and kept for all later loads on this instance, including
	 * those started through the two-argument display.
	 */
	private ResultInterf result;

	public interface ResultInterf {
		public void sendData(boolean flag);
	}

	public void fadeInDisplay(CropImageView imageView, Bitmap bitmap, String uri) {
		// The static flag is read when the load completes, so its value at that moment, not at
		// display time, decides whether the bitmap is shown.
		if (OptimizeCutActivity.isPhoto) {
			imageView.setImageBitmap(bitmap);
		}
		if (result != null) {
			// Always reports true, even when isPhoto was false and the bitmap was not set.
			result.sendData(true);
		}
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<CropImageView> {

		@Override
		public void onLoadCompleted(CropImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap, uri);
		}

		/**
		 * Failures are ignored: no image is set and result is not notified, so a caller waiting on
		 * sendData gets no call.
		 */
		@Override
		public void onLoadFailed(CropImageView container, String uri,
				Drawable drawable) {
		}

		@Override
		public void onLoading(CropImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

	}

	public void display(CropImageView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}

	public void display(CropImageView container, String url, ResultInterf result) {
		this.result = result;
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
}
