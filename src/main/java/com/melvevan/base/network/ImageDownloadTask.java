/*
 * Copies an image that is already in the xUtils disk cache out to the public image directory, on a
 * background thread. It opens a BitmapUtils on the same cache path XUtilsImageLoaderForRound uses
 * and looks up the file cached for the given URL. It then either copies the file's bytes to a new
 * time-named .jpg and triggers a media scan, or, when watermarking is on and isTen is false,
 * decodes the image and hands it with the sign_logo drawable to WaterMarkUtils.
 * DownloadUtils.downloadImageFromCache starts it with the URL as the only parameter.
 */
package com.melvevan.base.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.lidroid.xutils.BitmapUtils;
import com.melvevan.base.image.WaterMarkUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Date;

public class ImageDownloadTask extends AsyncTask<String, Integer, byte[]> {
	private Context mContext = null;
	/**
	 * When true, the plain copy is made even if Storage.waterFlag asks for a watermark.
	 */
	private boolean isTen = false;
	public ImageDownloadTask(Context context) {
		this.mContext = context;
	}
	public ImageDownloadTask(Context context, boolean isTen) {
		this.mContext = context;
		this.isTen = isTen;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected byte[] doInBackground(String... params) {
		try {
			BitmapUtils bitmapUtils = new BitmapUtils(mContext, PathUtils.getCachePath(mContext, mContext.getString(R.string.cache_image_name)));
						
			String sourcePath = params[0];
			
			File sourceFile = bitmapUtils.getBitmapFileFromDiskCache(sourcePath);

			// If the URL was never cached, the file is gone or there is no main activity, the task
			// returns null and does nothing.
			if (sourceFile == null || !sourceFile.exists() || Storage.mainActivity == null) {
				return null;
			}
			InputStream inStream = new FileInputStream(sourceFile);
			try {

			if (!Storage.waterFlag || isTen == true) {
				int bytesum = 0;
				int byteread = 0;
				// Same time-based naming as DownloadUtils.saveBitmapToLoacal: the hash's minus
				// sign is dropped.
				String name = (new Date().hashCode() + "").replaceAll("-", "");
				String targetPath = PathUtils.getImageDirectory(mContext, null) + "/" + name + ".jpg";
				
				FileOutputStream outStream = new FileOutputStream(targetPath);
				try {
				byte[] buffer = new byte[1444];
				
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					outStream.write(buffer, 0, byteread);
				}
				outStream.flush();
				} finally {
					outStream.close();
				}
				inStream.close();
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
			} else {
				// Without a logged-in user this branch does nothing.
				if (Storage.user != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(inStream);
					WaterMarkUtils markUtils = new WaterMarkUtils();
					markUtils.watermarkBitmap(bitmap, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sign_logo));
				}
			}
			} finally {
				inStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	
}
