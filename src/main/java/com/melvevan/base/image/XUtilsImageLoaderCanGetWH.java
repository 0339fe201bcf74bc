/*
 * Loads ARGB_8888 images asynchronously with xUtils BitmapUtils and fades each one in. It then
 * reports the loaded bitmap's size to up to two optional listeners. The listeners are fields set
 * by their setters and read only when a load completes. A listener set after display is called
 * still receives that load's result if it is set before completion.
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
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;

/**
 * 异步加载照片
 */
public class XUtilsImageLoaderCanGetWH {
	private BitmapUtils bitmapUtils;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// The fade is applied first, then each listener that is set is called with the same
			// bitmap.
			fadeInDisplay(container, bitmap, uri);
			if (listener != null) {
				// The ratio is width over height as a double, e.g. 800x600 gives 1.333.
				listener.getBitmapWH(bitmap.getWidth() * 1.0 / bitmap.getHeight());
			}
			if(widthAndHeightListener!=null){
				widthAndHeightListener.getBitmapWidthAndHeight(bitmap.getWidth(),bitmap.getHeight());
			}
		}

		/**
		 * Left empty without calling super, so no failure handling runs from this callback and no
		 * listener is notified.
		 */
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

	}

	public XUtilsImageLoaderCanGetWH(Context context) {
		bitmapUtils = new BitmapUtils(context,
				PathUtils.getCachePath(context, context.getString(R.string.cache_image_name)));
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.tab_photo);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		// Every display on this instance uses the library's show-original setting along with full
		// ARGB_8888 colour.
		bitmapUtils.configDefaultShowOriginal(true);
	}

	private ImageWHListener listener;
	private ImageWidthAndHeightListener widthAndHeightListener;

	/**
	 * 返回照片宽高比
	 * 获取宽高比例
	 */
	public interface ImageWHListener {
		public void getBitmapWH(double wh);
	}
	public void setImageWHListener(ImageWHListener listener) {
		this.listener = listener;
	}

	public interface ImageWidthAndHeightListener {
		public void getBitmapWidthAndHeight(int width,int height);
	}

	public void setWidthAndHeightListener(ImageWidthAndHeightListener widthAndHeightListener) {
		this.widthAndHeightListener = widthAndHeightListener;
	}

	/**
	 * The same 500 ms transparent-to-bitmap fade as XUtilsImageLoader, but applied on every load
	 * with no switch.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap, String uri) {
		TransitionDrawable td = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(td);
		td.startTransition(500);
	}

	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url, new CustomBitmapLoadCallBack());
	}


}
