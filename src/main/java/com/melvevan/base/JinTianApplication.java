package com.melvevan.base;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.melvevan.main.Storage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用程序
 */
public class JinTianApplication extends Application {
	/**
	 * Set when Register.php succeeds, so the login that follows opens PerfectInformationActivity
	 * instead of the main screen; that screen clears it.
	 */
	public static boolean isRegist = false;
	/**
	 * 本地图片：the paths of the media store's photos by the day they were taken, keyed like
	 * "2015年03月07日", newest first within a day. Filled when the application starts and again
	 * whenever the media store's images change.
	 */
	public static HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
	/** The running application, for code that is given no context (ToastUtils). **/
	static JinTianApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 水印开关：saved by SetSignActivity as "true" or "false"; on until the user turns it off.
		String water = getSharedPreferences("user", Context.MODE_PRIVATE).getString("waterFlag", null);
		if (water != null) {
			Storage.waterFlag = Boolean.parseBoolean(water);
		}
		// LocalImageSelectedActivity clears this loader's memory cache, which needs a configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		loadLocalImages();
		// Photos taken or removed while the app runs change the media store; the same map is
		// refilled, so adapters holding it see the change.
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				new ContentObserver(new Handler(getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						loadLocalImages();
					}
				});
	}

	/**
	 * 按拍摄日期整理本地图片
	 */
	private void loadLocalImages() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		map.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int takenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				// A photo with no taken date or no file path belongs to no day.
				if (cursor.isNull(takenIndex) || cursor.isNull(dataIndex)) {
					continue;
				}
				String day = format.format(new Date(cursor.getLong(takenIndex)));
				ArrayList<String> paths = map.get(day);
				if (paths == null) {
					paths = new ArrayList<String>();
					map.put(day, paths);
				}
				paths.add(cursor.getString(dataIndex));
			}
		} finally {
			cursor.close();
		}
	}
}
