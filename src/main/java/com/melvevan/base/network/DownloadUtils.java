/*
 * Static helpers that put images onto shared storage. They download a URL to a file through one
 * lazily created xUtils HttpUtils, copy a cached image or save a Bitmap through background tasks,
 * and compress a Bitmap to a JPEG path on a plain thread through NativeUtil. Download results
 * return through OnResponseHandlerListener. The saveBitmapToLoacal overloads fill in default
 * quality, optimize, narrow-size and toast values before reaching the six-argument form. The
 * public SaveImgOk flag is shared state that each save clears and its worker thread sets.
 */
package com.melvevan.base.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.main.Storage;
import com.melvevan.record.pack.OptimizeCutActivity;

import java.io.File;
import java.util.Date;

import net.bither.util.NativeUtil;

public class DownloadUtils {
	/**
	 * Set to false when a save starts and to true after that save's background compress and
	 * media-scan broadcast finish; with overlapping saves it reflects whichever thread wrote last.
	 */
	public static boolean SaveImgOk = false;
	private static HttpUtils http;

	static {
		initHttp();
	}
	
	public static void initHttp () {
		if (http == null) {
			http = new HttpUtils();
		}
	}

	/**
	 * A null image path means storage is unusable: the user gets a toast, no request is made and
	 * the listener is never called.
	 */
	public static void downloadImage (Context context, String url, OnResponseHandlerListener handlerListener) {
		String path = PathUtils.getImagePath(context, null);
		if (path == null) {
			ToastUtils.centerToast(context, "SD卡无法读写！");
		} else {
			downloadImage(context, url, path,handlerListener);
		}
		
	}
	
	public void downloadImageFromCache(Context context,String url,boolean isTen) {
		// When ThreadUtils.isMainLooper() is false this method does nothing: no toast and no task.
		if (ThreadUtils.isMainLooper()) {
			ToastUtils.normalToast(context, "开始下载任务...");
			if (isTen) {
				new ImageDownloadTask(context,isTen).execute(url);
			} else {
				new ImageDownloadTask(context).execute(url);
			}
			// This toast is shown right after the task is queued, before the copy has run.
			ToastUtils.normalToast(context, "下载成功!已下载到本地");
			
		}
	}
	
	public static void downloadImageForLabel(final Context context, final Bitmap url) {
		if (Storage.waterFlag) {//用于判断是否加上水印
			// With the flag set the task gets only the bitmap; it reads the same flag again in the
			// background and then needs no target path.
			new ImageDownloadForLableTask().execute(url);
		} else {
			String targetPath = PathUtils.getImagePath(context, null);
			if (targetPath == null) {
				ToastUtils.centerToast(context, "SD卡无法读写！");
			} else {
				new ImageDownloadForLableTask().execute(url,targetPath);
			}
		}
	}

	public static void downloadImage (Context context, String url, String toget, final OnResponseHandlerListener handlerListener) {
		initHttp();
		// The two true flags are xUtils' auto-resume and auto-rename options; the listener
		// receives the saved file's absolute path on success and null on failure.
		http.download(url, toget, true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				handlerListener.onResponseResult(responseInfo.result.getAbsolutePath(), RequestStatus.SUCCESS);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handlerListener.onResponseResult(null, RequestStatus.FAILURE);
			}
		});
	}
	
	
	public static String saveBitmapToLoacal(Context context, Bitmap bitmap) {
		return saveBitmapToLoacal(context, bitmap, NativeUtil.DEFAULT_QUALITY, true, NativeUtil.DEFAULT_NARROW);
	}
	
	public static String saveBitmapToLoacal(Context context, Bitmap bitmap, int narrowSize) {
		return saveBitmapToLoacal(context, bitmap, NativeUtil.DEFAULT_QUALITY, true, narrowSize);
	}
	
	public static String saveBitmapToLoacal(Context context, Bitmap bitmap, int quality, boolean optimize) {
		return saveBitmapToLoacal(context, bitmap, quality, optimize, NativeUtil.DEFAULT_NARROW);
	}
	public static String saveBitmapToLoacal(final Context context, final Bitmap bitmap, final int quality, boolean optimize, int narrowSize) {
		return saveBitmapToLoacal(context, bitmap, quality, optimize, narrowSize, true);
	}

	/**
	 * Returns the planned path at once, before the background thread has written the file, so
	 * callers that need the file must wait for SaveImgOk. With a null context or bitmap nothing is
	 * saved and null is returned.
	 */
	public static String saveBitmapToLoacal(final Context context, final Bitmap bitmap, final int quality, final boolean optimize, final int narrowSize, boolean showToast) {
		String filepath = null;
		SaveImgOk = false;
		

		if (context != null && bitmap != null) {
			String path;
			// Photos and cut images go to a photosMe subdirectory; everything else goes to the
			// default image directory.
			if (OptimizeCutActivity.isPhoto || OptimizeCutActivity.isForCut) {
				path = PathUtils.getImageDirectory(context, "photosMe");
			} else {
				path = PathUtils.getImageDirectory(context, null);
			}
			try {
				// Date.hashCode can be negative, so the minus sign is stripped; for example
				// -123456789 becomes 123456789.jpg. Two saves in the same millisecond produce the
				// same name.
				String name = new Date().hashCode() + "";
				name = name.replaceAll("-", "");
				name += ".jpg";
				name = path + "/" + name;
				filepath = name;
				final String filepath1 = name;
				// compress and write in the background, then let the media scanner pick up the file
				new Thread(new Runnable() {
					@Override
					public void run() {
						NativeUtil.compressBitmap(bitmap, quality, filepath1, optimize, narrowSize);
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath1)));
						SaveImgOk = true;
					}
				}).start();
				
				if (showToast) {
					ToastUtils.centerToast(context, "已保存本地");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return filepath;
	}


}
