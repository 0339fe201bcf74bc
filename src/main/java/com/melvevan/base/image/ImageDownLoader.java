package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地图片加载
 * Decodes local image files off the main thread at about the size they are shown, keeps the
 * results in a memory cache, and sets them on the main thread. A recycled ImageView shows only
 * the last path asked for it.
 */
public class ImageDownLoader {
	/** 内存缓存：one eighth of the heap, counted in bytes **/
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The path each view waits for; used on the main thread only **/
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示本地图片，加载完成前显示defaultResId
	 */
	public static void showLocationImage(final String path, final ImageView imageView, int defaultResId) {
		pending.put(imageView, path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		// The decoded size follows the view's size; a view not laid out yet gets a third of the
		// screen width, the cell size of the photo grids.
		int size = Math.max(imageView.getWidth(), imageView.getHeight());
		if (size <= 0) {
			size = imageView.getResources().getDisplayMetrics().widthPixels / 3;
		}
		final int reqSize = size;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, reqSize);
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(pending.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 闪烁动画：the view fades out and back in, over and over.
	 */
	public static void setFlickerAnimation(ImageView imageView) {
		Animation animation = new AlphaAnimation(1f, 0.2f);
		animation.setDuration(800);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		imageView.startAnimation(animation);
	}

	/**
	 * Decodes at the largest power-of-two reduction whose smaller side is still at least reqSize.
	 */
	private static Bitmap decode(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int smaller = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (smaller / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
