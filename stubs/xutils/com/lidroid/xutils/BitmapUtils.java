/*
 * A small stand-in for xUtils 2's BitmapUtils, written for this app from its callers:
 * loads an image (http:// or https:// over HttpURLConnection, "assets/..." from the app's
 * assets, or a local path, with or without "file://") into a disk cache folder (one file per
 * uri, named by the uri's MD5), decodes it scaled down to the configured maximum size, keeps
 * it in a memory cache shared by every instance, and shows it on the main thread. Loads run on
 * a pool of five background threads (named "xUtils-bitmap-N").
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int TIMEOUT = 15 * 1000;
	/** Progress is reported to onLoading at most once a second, and once at the end. */
	private static final long LOADING_RATE = 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xUtils-bitmap-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	/** An eighth of the heap, counted in bytes. */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * The load each container waits for (main thread only): a newer display on the same
	 * container replaces it, and a replaced load shows nothing.
	 */
	private static final Map<View, LoadTask<?>> TASKS = new WeakHashMap<View, LoadTask<?>>();

	private final Context context;
	private final File diskCacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	private final Object pauseLock = new Object();
	private boolean pauseTask;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	/**
	 * @param diskCachePath the disk cache folder; empty means "xBitmapCache" in the context's
	 *                      cache dir
	 */
	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCacheDir = TextUtils.isEmpty(diskCachePath) ? new File(context.getCacheDir(), "xBitmapCache")
				: new File(diskCachePath);
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
		defaultDisplayConfig.setShowOriginal(showOriginal);
		return this;
	}

	/**
	 * Replaces the whole default config, loading and load-failed images included.
	 */
	public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
		defaultDisplayConfig = displayConfig;
		return this;
	}

	/**
	 * The disk cache file of uri, or null when uri has not been loaded into this cache folder.
	 */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	/** Loads not yet started wait until resumeTasks. */
	public void pauseTasks() {
		synchronized (pauseLock) {
			pauseTask = true;
		}
	}

	public void resumeTasks() {
		synchronized (pauseLock) {
			pauseTask = false;
			pauseLock.notifyAll();
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/**
	 * Call on the main thread. A bitmap in the memory cache is handed to callBack at once;
	 * otherwise the container shows the loading image (when one is set) and callBack gets the
	 * result later. An empty uri fails at once.
	 *
	 * @param callBack null shows the result in the container (DefaultBitmapLoadCallBack)
	 */
	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		if (callBack == null) {
			callBack = new DefaultBitmapLoadCallBack<T>();
		}
		BitmapDisplayConfig config = defaultDisplayConfig;
		LoadTask<?> old = TASKS.get(container);
		if (TextUtils.isEmpty(uri)) {
			cancel(container, old);
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		// one memory cache per disk cache folder, as xUtils keeps one per folder
		String key = diskCacheDir + "#" + uri + "#" + maxSize(config) + "#" + config.getBitmapConfig() + "#" + config.isShowOriginal();
		Bitmap bitmap = MEMORY_CACHE.get(key);
		if (bitmap != null) {
			cancel(container, old);
			callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (old != null && old.uri.equals(uri) && !old.cancelled) {
			return;
		}
		cancel(container, old);
		LoadTask<T> task = new LoadTask<T>(container, uri, key, config, callBack);
		TASKS.put(container, task);
		if (config.getLoadingDrawable() != null) {
			callBack.setDrawable(container, config.getLoadingDrawable());
		}
		EXECUTOR.execute(task);
	}

	private static void cancel(View container, LoadTask<?> task) {
		if (task != null) {
			task.cancelled = true;
			TASKS.remove(container);
		}
	}

	private File cacheFile(String uri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(diskCacheDir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private BitmapSize maxSize(BitmapDisplayConfig config) {
		BitmapSize size = config.getBitmapMaxSize();
		if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			size = new BitmapSize(metrics.widthPixels, metrics.heightPixels);
		}
		return size;
	}

	private class LoadTask<T extends View> implements Runnable {
		final T container;
		final String uri;
		final String key;
		final BitmapDisplayConfig config;
		final BitmapLoadCallBack<T> callBack;
		volatile boolean cancelled;

		LoadTask(T container, String uri, String key, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
			this.container = container;
			this.uri = uri;
			this.key = key;
			this.config = config;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			try {
				synchronized (pauseLock) {
					while (pauseTask && !cancelled) {
						pauseLock.wait();
					}
				}
			} catch (InterruptedException e) {
				return;
			}
			if (cancelled) {
				return;
			}
			BitmapLoadFrom from = BitmapLoadFrom.MEMORY_CACHE;
			Bitmap bitmap = MEMORY_CACHE.get(key);
			if (bitmap == null) {
				File file = cacheFile(uri);
				from = BitmapLoadFrom.DISK_CACHE;
				try {
					if (!file.exists()) {
						fetch(file);
						from = BitmapLoadFrom.URI;
					}
					bitmap = decode(file);
					if (bitmap == null) {
						// not an image: fetch it again next time
						file.delete();
					}
				} catch (IOException e) {
					Log.w(TAG, "cannot load " + uri, e);
				}
				if (bitmap != null) {
					MEMORY_CACHE.put(key, bitmap);
				}
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom resultFrom = from;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TASKS.get(container) != LoadTask.this) {
						return;
					}
					TASKS.remove(container);
					if (result != null) {
						callBack.onLoadCompleted(container, uri, result, config, resultFrom);
					} else {
						callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
					}
				}
			});
		}

		/**
		 * Copies the image at uri to file, through a temporary file so that a broken copy is never
		 * taken for a cached one.
		 */
		private void fetch(File file) throws IOException {
			InputStream in;
			long total = -1;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					conn.disconnect();
					throw new IOException("HTTP " + code + " for " + uri);
				}
				total = conn.getContentLength();
				in = conn.getInputStream();
			} else if (uri.startsWith("assets/")) {
				in = context.getAssets().open(uri.substring("assets/".length()));
			} else {
				File source = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
				total = source.length();
				in = new FileInputStream(source);
			}
			diskCacheDir.mkdirs();
			File tmp = new File(diskCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			long current = 0;
			long last = System.currentTimeMillis();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (cancelled) {
							throw new IOException("cancelled");
						}
						out.write(buffer, 0, n);
						current += n;
						if (System.currentTimeMillis() - last >= LOADING_RATE) {
							last = System.currentTimeMillis();
							postLoading(total, current);
						}
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				tmp.delete();
				throw e;
			} finally {
				in.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot write " + file);
			}
			postLoading(total, current);
		}

		private void postLoading(final long total, final long current) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TASKS.get(container) == LoadTask.this) {
						callBack.onLoading(container, uri, config, total, current);
					}
				}
			});
		}

		/**
		 * Decodes file, halving it until it fits the max size unless the config shows originals.
		 */
		private Bitmap decode(File file) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config.getBitmapConfig();
			if (!config.isShowOriginal()) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				BitmapSize max = maxSize(config);
				int sample = 1;
				while (options.outWidth / sample > max.getWidth() || options.outHeight / sample > max.getHeight()) {
					sample *= 2;
				}
				options.inSampleSize = sample;
				options.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeFile(file.getPath(), options);
		}
	}
}
