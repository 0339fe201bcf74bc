/*
 * Loads an image asynchronously with xUtils BitmapUtils and hands the finished bitmap to a
 * FilterView through setBitmap. The view's own drawable is then replaced by a bitmap decoded from
 * R.drawable.transparent. A transparent colour is configured for loading and tab_photo for
 * failure.
 */
package com.melvevan.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.base.widget.FilterView;
import com.melvevan.jintian.R;

/**
 * 异步加载照片照片完成后，用于视图加载照片做过滤处理
 * 
 */
public class XUtilsImageLoaderFilterView {
	private BitmapUtils bitmapUtils;
	/**
	 * Decoded once in the constructor and wrapped in a new BitmapDrawable on every completed load.
	 */
	private Bitmap endBitmap;

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<FilterView> {

		@Override
		public void onLoadCompleted(FilterView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap, uri);
		}

		/**
		 * Empty and without super, so a failed load triggers nothing from this callback.
		 */
		@Override
		public void onLoadFailed(FilterView container, String uri,
				Drawable drawable) {
		}

		@Override
		public void onLoading(FilterView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			
		}

	}

	public XUtilsImageLoaderFilterView(Context context) {
		bitmapUtils = new BitmapUtils(context,
				PathUtils.getCachePath(context, context.getString(R.string.cache_image_name)));
		bitmapUtils.configDefaultLoadingImage(android.R.color.transparent);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.tab_photo);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		endBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent);
	}

	private void fadeInDisplay(FilterView imageView, Bitmap bitmap, String uri) {
		// The loaded bitmap goes only to setBitmap. The drawable set on the next line is the
		// transparent endBitmap, not the loaded image.
		imageView.setBitmap(bitmap);	
		imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), endBitmap));
	}

	public void display(FilterView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}


	
}
