/*
 * Checks whether a version name passed in differs from the installed one and, if it does, offers
 * an update that downloads an APK and hands it to the package installer. The flow is constructor,
 * updateVersion, showUpdateDialog, downFile, then down or downFailed, then updateInstall, which
 * calls isSignedAsThisApp. The download runs on its own thread and reports percentages into pb.
 * The finish and failure steps post back through handler, so dialog and installer work leaves the
 * download thread. pb is shared between downFile and those posted callbacks.
 */
package com.melvevan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.melvevan.jintian.R;
import com.melvevan.view.DefineProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

/**
 * 更新软件类
 */
public class Update {
	// 版本号
	private String version;
	// 更新版本需要的依赖上下文对象
	private Activity activity;

	// 进度条
	private ProgressDialog pBar;

	/**
	 * Built when the Update is constructed, so it is bound to the constructing thread's looper,
	 * and the Runnables posted by down and downFailed run there.
	 */
	private Handler handler = new Handler() {
	};
	
	/**
	 * Base address only; downFile appends the fixed download path to it.
	 */
	private String updateUrl;

	/**
	 * Replaced by each downFile call and cancelled by whichever of down or downFailed runs.
	 */
	private DefineProgressDialog pb;

	public Update(Activity activity, String version, String updateUrl) {
		this.activity = activity;
		this.version = version;
		this.updateUrl = updateUrl;
		// Constructing an Update runs the check at once, so creating one may show the update
		// dialog.
		updateVersion(version);
	}

	/**
	 * 判断是否需要更新
	 * 
	 * @param version
	 *            传递过来的版本号
	 */
	public void updateVersion(String version) {
		// A null version skips the check. Otherwise the test is exact string inequality, so "1.2"
		// against "1.2.0" prompts, and so does an older version.
		if (version != null) {
			String nowVersion = getVersion();
			if (!version.equals(nowVersion)) {
				showUpdateDialog();
			}
		}
	}

	/**
	 * 展示更新对话框
	 */
	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("请升级i今天至版本" + version);
		// Not cancellable, so the back key cannot dismiss it and the user must press one of the
		// two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The APK is written to external storage, so the download starts only when
						// that storage is mounted.
						String state = Environment.getExternalStorageState();
						if (state.equals(Environment.MEDIA_MOUNTED)) { // 判断SD卡是否可用
							downFile();
						} else {
							Toast.makeText(activity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					// Does nothing beyond the button's own dismissal, so no download takes place.
					public void onClick(DialogInterface dialog, int which) { // 取消安装
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 获取本应用的版本号
	 * 
	 * @return 本应用的版本号
	 */
	private String getVersion() {
		String version = null;
		PackageManager packageManager = activity.getPackageManager();
		try { // 获取包的详细信息
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On lookup failure this placeholder is returned, and updateVersion compares it with
			// the given version, which normally differs, so the prompt is shown.
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * 下载最新的应用
	 */
	public void downFile() {
		// Created and shown before the thread starts, so the thread and the posted callbacks can
		// use it.
		pb = new DefineProgressDialog(activity);
		pb.show();
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try { // 创建URL
					URL url = new URL(updateUrl + "/download/itoday.apk");
					// 打开连接
					URLConnection conn = url.openConnection();
					// 获得请求的文件大小
					int length = conn.getContentLength();
					pb.setPrecent("0%");
					// 获取输入流
					is = conn.getInputStream();
					if (is != null) {
						// 创建文件
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"itoday.apk");
						// Opening the stream truncates any earlier download saved under the same
						// name.
						fos = new FileOutputStream(file);
						byte[] temp = new byte[1024];
						int ch = 0;
						int k = 0;
						// Reads up to 1024 bytes per pass; k holds the running total that the
						// percentage is based on.
						while ((ch = is.read(temp)) != -1) {// 读取是一个循环过程
							fos.write(temp, 0, ch);
							fos.flush();
							k += ch;
							// Skipped when the content length is unknown. Example: 524288 of 2097152
							// bytes gives 52428800 / 2097152 = 25%. k * 100 is computed as a long
							// so large files do not overflow.
							if (length > 0)
								pb.setPrecent((k * 100L / length) + "%");
						} // 数据下载结束后直接通知安装
						// Reached only when the stream ends without an exception; any IOException
						// goes to downFailed instead.
						down();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Closes both streams whatever the outcome; errors while closing are only
					// logged.
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	// 下载失败,关闭进度并提示
	private void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				// Runs on the handler's thread: hides the progress dialog, then tells the user to
				// retry later.
				pb.cancel();
				Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 下载完成,通知安装
	private void down() {
		handler.post(new Runnable() {
			public void run() {
				pb.cancel();
				updateInstall(); // 安装应用
			}
		});
	}

	/**
	 * 安装新应用
	 */
	private void updateInstall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(),
				"itoday.apk");
		// The downloaded file is verified before it is offered. On mismatch it is deleted, a toast
		// is shown and no installer is launched.
		if (!isSignedAsThisApp(file)) {
			file.delete();
			Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// A file Uri with the APK MIME type makes ACTION_VIEW resolve to the package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		activity.startActivity(intent);
	}

	/**
	 * 检查安装包与本应用的包名和签名是否一致
	 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an archive the PackageManager cannot parse, one with no signatures, or one whose
		// package name differs from this app's.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !activity.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two Signature arrays element by element in order, so both
			// the signatures and their order must match.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
