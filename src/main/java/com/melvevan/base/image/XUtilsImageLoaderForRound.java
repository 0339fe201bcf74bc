/*
 * Loads remote images into RoundImageViewByXfermode views through an xUtils BitmapUtils whose disk
 * cache sits under the app's image cache path. Each display call hands the view and URL to
 * BitmapUtils together with a fresh CustomBitmapLoadCallBack. When loading completes, the callback
 * passes the bitmap to fadeInDisplay, which sets it on the view, switches the view's type to 1 and
 * runs a 500 ms transition. The callback's loading and failure overrides are empty, so neither
 * progress nor failures change the view.
 */
package com.melvevan.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;

public class XUtilsImageLoaderForRound {
	
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	
	private BitmapUtils bitmapUtils;
	
	public XUtilsImageLoaderForRound(Context context) {
		// This cache directory is the same one ImageDownloadTask opens, so images shown here can
		// later be copied out of that cache.
		bitmapUtils = new BitmapUtils(context, PathUtils.getCachePath(context, context.getString(R.string.cache_image_name)));
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.tab_photo);
		// RGB_565 stores two bytes per pixel and has no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	private void fadeInDisplay (RoundImageViewByXfermode imageView, Bitmap bitmap, String uri) {
	      final TransitionDrawable transitionDrawable =
	              new TransitionDrawable(new Drawable[] {
		      TRANSPARENT_DRAWABLE,
		      new BitmapDrawable(imageView.getResources(), bitmap)
	      });
	      imageView.setImageDrawable(transitionDrawable);
	      imageView.setImageBitmap(bitmap);
	      imageView.setType(1);
	      transitionDrawable.startTransition(500);
	}
	

	public void display (RoundImageViewByXfermode container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
	
	
	public void display (RoundImageViewByXfermode container, String url, boolean noDefault) {
		if (noDefault) {
			// The loading image is set on the shared BitmapUtils, so it stays transparent for
			// every later display call on this loader, the two-argument overload included.
			bitmapUtils.configDefaultLoadingImage(android.R.color.transparent);
		}
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}
	
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<RoundImageViewByXfermode> {
		
		@Override
		public void onLoadCompleted(RoundImageViewByXfermode container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap, uri);
		}
		
		@Override
		public void onLoading(RoundImageViewByXfermode container, String uri, BitmapDisplayConfig config, long total, long current) {
		}
		
		@Override
		public void onLoadFailed(RoundImageViewByXfermode container, String uri, Drawable drawable) {
		}
		
	}
	
	
}
