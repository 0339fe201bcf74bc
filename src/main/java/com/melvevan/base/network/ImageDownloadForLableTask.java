/*
 * Saves a Bitmap handed over by DownloadUtils.downloadImageForLabel on a background thread. The
 * task first encodes the bitmap as a lossless PNG in memory. It then either copies those bytes to
 * the target path given as the second parameter and asks the media scanner to index the file, or,
 * when Storage.waterFlag is set, decodes the bytes again and passes them with the sign_logo
 * drawable to WaterMarkUtils. The user learns the outcome only through toasts; the task returns
 * null and its remaining callbacks only call the superclass.
 */
package com.melvevan.base.network;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.WaterMarkUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class ImageDownloadForLableTask extends AsyncTask<Object, Integer, byte[]> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected byte[] doInBackground(Object... params) {
		// Prepares a looper so toasts can be shown from this worker thread (a pooled thread that ran
		// this task before has one already); the loop() call below returns once the looper has run
		// what was posted to it, as it is asked to quit first.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		try {
			
			Bitmap sourceBitmap = (Bitmap) params[0];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream inStream = new ByteArrayInputStream(baos.toByteArray());

			// The flag is read here again rather than passed by the caller; params[1] exists only
			// when the caller also saw it false.
			if (!Storage.waterFlag) {
				int bytesum = 0;
				int byteread = 0;
				String targetPath = (String)params[1];
				
				FileOutputStream outStream = new FileOutputStream(targetPath);
				byte[] buffer = new byte[1444];
				
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					outStream.write(buffer, 0, byteread);
				}
				outStream.flush();
				outStream.close();
				inStream.close();
				Storage.mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
			} else {
				// Watermarking needs a logged-in user; without one the user is asked to log in and
				// nothing is saved.
				if (Storage.user == null) {
					ToastUtils.centerToast(Storage.mainActivity, "请先登录！");
				} else {
					Bitmap bitmap = BitmapFactory.decodeStream(inStream);
					WaterMarkUtils markUtils = new WaterMarkUtils();
					markUtils.watermarkBitmap(bitmap, BitmapFactory.decodeResource(Storage.mainActivity.getResources(), R.drawable.sign_logo));
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Showing a toast from this worker thread relies on the looper prepared above.
			ToastUtils.centerToast(Storage.mainActivity, "IOException:" + e);
			e.printStackTrace();
		}
		Looper.myLooper().quitSafely();
		Looper.loop();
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
