/*
 * Starts image and text shares, either through an Android chooser intent or through ShareSDK
 * platforms. Most methods first resolve the image to a local file with getCachePath. When that
 * yields nothing, they download the image with DownloadUtils and finish the share inside the
 * download callback; otherwise they share at once. Every platform share attaches the one static
 * platformActionListener, so results reach ShareResultCallback through its Handler. All paths read
 * Storage.mainActivity, so it must be set before any call.
 */
package com.melvevan.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.BitmapUtils;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.io.File;

public class ShareUtils {
	public static final String TITLE_URL_DE = "http://www.share-site.example";
	/**
	 * Callers append the user id to this prefix to build the link for a single piece of content.
	 */
	public static final String TITLE_URL_CONTENT = "http://www.share-site.example/fx/contentinfo.php?content_id=";
	public static final String TITLE = "今天";
	/**
	 * Only SHARE_CONTENT is ever compared; any other option value, SHARE_DE or not, selects
	 * TITLE_URL_DE.
	 */
	public static final int SHARE_DE = 2;
	public static final int SHARE_CONTENT = 1;

	/**
	 * One listener instance serves every platform share. It is created when ShareUtils is
	 * initialized, so its Handler uses the Looper of whichever thread first loads this class.
	 */
	public static PlatformActionListener platformActionListener = new ShareActionListener();

	/**
	 * Shares a single image through the system chooser. The intent is final so that the download
	 * callback can fill it in later.
	 */
	public static void shareOnlyImage(final String imgPath) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		File sourceFile;
		// A path starting with a slash or a backslash is read as a local file; anything else is
		// looked up in the image disk cache.
		if (imgPath.indexOf("/") == 0 || imgPath.indexOf("\\") == 0) {
			sourceFile = new File(imgPath);
		} else {
			// A new BitmapUtils is built on every call, pointed at the cache directory named by
			// R.string.cache_image_name.
			BitmapUtils bitmapUtils = new BitmapUtils(Storage.mainActivity,
					PathUtils.getCachePath(Storage.mainActivity, Storage.mainActivity.getString(R.string.cache_image_name)));
			sourceFile = bitmapUtils.getBitmapFileFromDiskCache(imgPath);
		}
		// A null file means the image is not in the disk cache. It is then downloaded, and the
		// chooser opens only if the download succeeds and yields a regular file; otherwise nothing
		// happens.
		if (sourceFile == null) {
			DownloadUtils.downloadImage(Storage.mainActivity, imgPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						File sFile = new File(path);
						if (sFile == null || !sFile.exists() || !sFile.isFile()) {
							return;
						}
						share.setType("image/jpg");
						Uri url = Uri.fromFile(sFile);
						share.putExtra(Intent.EXTRA_STREAM, url);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Storage.mainActivity.startActivity(Intent.createChooser(share, TITLE));
					}
				}
			});
		} else {

			// A local path that is missing or not a regular file returns silently, without any
			// message.
			if (!sourceFile.exists() || !sourceFile.isFile()) {
				return;
			}
			share.setType("image/jpg");
			Uri url = Uri.fromFile(sourceFile);
			share.putExtra(Intent.EXTRA_STREAM, url);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Storage.mainActivity.startActivity(Intent.createChooser(share, TITLE));

		}
	}

	/**
	 * showShareTen(分享图片)
	 * 
	 * @return void
	 * @param context
	 * @param imgPath
	 */
	public static void showShareTen(final Context context, String imgPath) {

		// 初始化平台化对象
		ShareSDK.initSDK(context);

		// OnekeyShare对象是用于分享的；
		final OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权；sso即单点登陆；关闭后很好处理；打开则很複杂；
		oks.disableSSOWhenAuthorize();

		// Only the site is set here; the title, text and links stay unset, so the share menu
		// carries just the image.
		oks.setSite(context.getString(R.string.app_name));
		// 获得分享的圖片
		String path = getCachePath(imgPath);
		// A null path means neither the cache nor the file system has the image. The menu is then
		// shown from the download callback, and a failed download shows a toast instead.
		if (path == null) {
			DownloadUtils.downloadImage(Storage.mainActivity, imgPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						oks.setImagePath(path);
						oks.show(context);

					} else {
						ToastUtils.centerToast(context, "下载图片失败");
					}
				}
			});
		} else {
			oks.setImagePath(path);
			// 显示PopupWindow选单
			oks.show(context);
		}
	}

	/**
	 * Shares text and an image through the one-key share menu.
	 */
	public static void showShare(final Context context, String msgTitle, String msgText, String imgPath) {

		// 初始化平台化对象
		ShareSDK.initSDK(context);

		// OnekeyShare对象是用于分享的；
		final OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权；sso即单点登陆；关闭后很好处理；打开则很複杂；
		oks.disableSSOWhenAuthorize();

		// 设置標題
		if (android.text.TextUtils.equals("", msgTitle)) {
			// TextUtils.equals matches only the empty string here, so an empty title becomes
			// R.string.share while a null title is passed on unchanged. The text at the next check
			// follows the same rule.
			oks.setTitle(context.getString(R.string.share));
		} else {
			oks.setTitle(msgTitle);
		}
		// 设置title的点击跳转的连接；在某些平台本身并不支持点击跳转的；
		oks.setTitleUrl(TITLE_URL_DE);

		// 设置分享的内容
		if (android.text.TextUtils.equals("", msgText)) {
			oks.setText(context.getString(R.string.share));
		} else {
			oks.setText(msgText);
		}
		// 设置网图地址；微信和微信朋友圈会用到
		oks.setUrl(imgPath);

		// QQ空间使用的内容
		oks.setSite(context.getString(R.string.app_name));

		// site链接
		oks.setSiteUrl(imgPath);

		// 获得分享的圖片
		String path = getCachePath(imgPath);
		if (path == null) {
			DownloadUtils.downloadImage(Storage.mainActivity, imgPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						oks.setImagePath(path);
						oks.show(context);

					} else {
						ToastUtils.centerToast(context, "下载图片失败");
					}
				}
			});
		} else {
			oks.setImagePath(path);
			// 显示PopupWindow选单
			oks.show(context);
		}
	}

	/**
	 * Returns a local path for an image, or null if none exists. The disk cache is checked first:
	 * a cached URL returns the cache file's absolute path. Failing that, a string such as
	 * "/sdcard/a.jpg" that names an existing file is returned unchanged. Callers treat null as the
	 * signal to download.
	 */
	public static String getCachePath(String photoPath) {
		BitmapUtils bitmapUtils = new BitmapUtils(Storage.mainActivity,
				PathUtils.getCachePath(Storage.mainActivity, Storage.mainActivity.getString(R.string.cache_image_name)));
		File sourceFile = bitmapUtils.getBitmapFileFromDiskCache(photoPath);
		String path = null;
		if (sourceFile != null && sourceFile.exists()) {
			path = sourceFile.getAbsolutePath();
		} else {
			File locationFile = new File(photoPath);
			if (locationFile.exists()) {
				path = photoPath;
			}
		}
		return path;
	}

	/**
	 * shareForQQ(分享到QQ)
	 * 
	 * @param MsgTitle
	 *            String
	 * @return void
	 * @param photoPath 
	 */
	public static void shareForQQ(String userId, int option, String MsgTitle, String MsgText, String photoPath) {
		// sp is final because the download callback sets the image path on it after this method
		// returns.
		final QQ.ShareParams sp = new QQ.ShareParams();
		if (android.text.TextUtils.equals("", MsgTitle)) {
			sp.setTitle("i今天分享");
		} else {
			sp.setTitle(MsgTitle);
		}
		// With option SHARE_CONTENT and userId "42", the title link becomes TITLE_URL_CONTENT
		// followed by "42".
		if(option == SHARE_CONTENT){
			sp.setTitleUrl(TITLE_URL_CONTENT + userId);
		}else{
			sp.setTitleUrl(TITLE_URL_DE);
		}
		
		// Unlike the QZone and Weibo methods, the text gets no default and is passed as given.
		sp.setText(MsgText);
		String path = getCachePath(photoPath);
		if (path == null) {
			DownloadUtils.downloadImage(Storage.mainActivity, photoPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						sp.setImagePath(path);
						// The platform is looked up and the shared listener attached on each
						// share. Results then flow through ShareActionListener, and only a failure
						// produces a toast.
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						// 设置分享事件回调
						qq.setPlatformActionListener(platformActionListener);
						// 执行图文分享
						qq.share(sp);
					} else {
						ToastUtils.centerToast(Storage.mainActivity, "下载图片失败");
					}
				}
			});
		} else {
			sp.setImagePath(path);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// 设置分享事件回调
			qq.setPlatformActionListener(platformActionListener);
			// 执行图文分享
			qq.share(sp);
		}
	}

	/**
	 * shareForQZone(分享到QQ空间)
	 * 
	 * @param MsgTitle
	 *            String
	 * @return void
	 */
	public static void shareForQZone(String userId,int option, String MsgTitle, String MsgText, String Imgpath) {

		// No cache lookup or download happens here. Only a path beginning with "http:" is sent as
		// an image URL; every other string is set as a local image path.
		QZone.ShareParams sp = new QZone.ShareParams();
		if (android.text.TextUtils.equals("", MsgTitle)) {
			sp.setTitle("i今天分享");
		} else {
			sp.setTitle(MsgTitle);
		}
		if(option == SHARE_CONTENT){
			sp.setTitleUrl(TITLE_URL_CONTENT + userId);
			// The site link always matches the title link chosen by option.
			sp.setSiteUrl(TITLE_URL_CONTENT + userId);
		}else{
			sp.setTitleUrl(TITLE_URL_DE);
			sp.setSiteUrl(TITLE_URL_DE);
		}
		sp.setSite("i今天");
		// isEmpty treats null and "" alike, so either becomes the default text. The title check
		// above it matches only "".
		if (android.text.TextUtils.isEmpty(MsgText)) {
			sp.setText("i今天");
		} else {
			sp.setText(MsgText);
		}
		if (Imgpath.startsWith("http:")) {
			sp.setImageUrl(Imgpath);
		} else {
			sp.setImagePath(Imgpath);
		}

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		// 设置分享事件回调
		qzone.setPlatformActionListener(platformActionListener);

		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * shareForSina(分享到新浪微博)
	 * 
	 * @param MsgTitle
	 *            String
	 * @return void
	 */
	public static void shareForSina(String MsgTitle, String MsgText, String Imgpath) {

		// Follows the same cache-or-download flow as shareForQQ, but sets no link.
		final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		if (android.text.TextUtils.equals("", MsgTitle)) {
			sp.setTitle("i今天分享");
		} else {
			sp.setTitle(MsgTitle);
		}
		if (android.text.TextUtils.isEmpty(MsgText)) {
			sp.setText("i今天");
		} else {
			sp.setText(MsgText);
		}
		String path = getCachePath(Imgpath);
		if (path == null) {
			DownloadUtils.downloadImage(Storage.mainActivity, Imgpath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						sp.setImagePath(path);
						Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
						// 设置分享事件回调
						sina.setPlatformActionListener(platformActionListener);
						// 执行图文分享
						sina.share(sp);
					} else {
						ToastUtils.centerToast(Storage.mainActivity, "下载图片失败");
					}
				}
			});
		} else {
			sp.setImagePath(path);
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			// 设置分享事件回调
			sina.setPlatformActionListener(platformActionListener);
			// 执行图文分享
			sina.share(sp);
		}

	}

	/**
	 * shareForWechatMoments(分享到微信朋友圈) 參數：标题，内容，图片地址
	 * 
	 * @return void
	 */
	public static void shareForWechatMoments(String userId,int option, String MsgTitle, String MsgText, String Imgpath) {
		// Share type 4, a web page, carries the title, the text, an image chosen by its "http:"
		// prefix, and the link chosen by option.
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		if (android.text.TextUtils.equals("", MsgTitle)) {
			sp.setTitle("i今天分享");
		} else {
			sp.setTitle(MsgTitle);
		}
		sp.setText(MsgText);// 分享的内容
		sp.setShareType(4);// 分享网页

		if (Imgpath.startsWith("http:")) {
			sp.setImageUrl(Imgpath);
		} else {
			sp.setImagePath(Imgpath);

		}
		if(option == SHARE_CONTENT){
			sp.setUrl(TITLE_URL_CONTENT + userId);
		}else{
			sp.setUrl(TITLE_URL_DE);
		}
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		// 设置分享事件回调
		wechatMoments.setPlatformActionListener(platformActionListener);

		// 执行图文分享
		wechatMoments.share(sp);
	}

	/**
	 * shareToWechat(分享到微信)
	 * 
	 * @param MsgTitle
	 *            (标题)
	 * @param MsgText
	 *            (内容)
	 * @param Imgpath
	 *            (图片地址)
	 */
	public static void shareForWechat(String userId,int option, String MsgTitle, String MsgText, String Imgpath) {

		// Builds the same parameters as shareForWechatMoments, but sends them to the Wechat
		// platform.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		if (android.text.TextUtils.equals("", MsgTitle)) {
			sp.setTitle("i今天分享");
		} else {
			sp.setTitle(MsgTitle);
		}
		sp.setText(MsgText);// 分享的内容
		sp.setShareType(4);// 分享网页

		if (Imgpath.startsWith("http:")) {
			sp.setImageUrl(Imgpath);
		} else {
			sp.setImagePath(Imgpath);

		}
		if(option == SHARE_CONTENT){
			sp.setUrl(TITLE_URL_CONTENT + userId);
		}else{
			sp.setUrl(TITLE_URL_DE);
		}

		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// 设置分享事件回调
		wechat.setPlatformActionListener(platformActionListener);

		// 执行图文分享
		wechat.share(sp);
	}

	/**
	 * Share type 2 sends the image alone. An "http:" path is always downloaded first, without a
	 * cache lookup; any other string is used directly as a local path.
	 */
	public static void shareForWechatOnlyImg(final String imgPath) {
		// 分享图片到微信
		final Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(2);// 分享图片
		// 网络图片先下载到本地
		if (imgPath.startsWith("http:")) {
			DownloadUtils.downloadImage(Storage.mainActivity, imgPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						sp.setImagePath(path);
						Platform SinaWeibo = ShareSDK.getPlatform(Wechat.NAME);
						// 设置分享事件回调
						SinaWeibo.setPlatformActionListener(platformActionListener);
						// 执行图文分享
						SinaWeibo.share(sp);
					} else {
						ToastUtils.centerToast(Storage.mainActivity, "下载图片失败");
					}
				}
			});
		} else {
			sp.setImagePath(imgPath);
			Platform SinaWeibo = ShareSDK.getPlatform(Wechat.NAME);
			// 设置分享事件回调
			SinaWeibo.setPlatformActionListener(platformActionListener);
			// 执行图文分享
			SinaWeibo.share(sp);
		}

	}

	/**
	 * Works like shareForWechatOnlyImg, but sends the image to WechatMoments.
	 */
	public static void shareForMomentsOnlyImg(final String imgPath) {
		// 分享图片到微信朋友圈
		final WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(2);// 分享图片

		// 网络图片先下载到本地
		if (imgPath.startsWith("http:")) {
			DownloadUtils.downloadImage(Storage.mainActivity, imgPath, new OnResponseHandlerListener() {

				@Override
				public void onResponseResult(String path, RequestStatus requestStatus) {
					if (requestStatus == RequestStatus.SUCCESS) {
						sp.setImagePath(path);
						Platform SinaWeibo = ShareSDK.getPlatform(WechatMoments.NAME);
						// 设置分享事件回调
						SinaWeibo.setPlatformActionListener(platformActionListener);
						// 执行图文分享
						SinaWeibo.share(sp);
					} else {
						ToastUtils.centerToast(Storage.mainActivity, "下载图片失败");
					}
				}
			});
		} else {
			sp.setImagePath(imgPath);
			Platform SinaWeibo = ShareSDK.getPlatform(WechatMoments.NAME);
			// 设置分享事件回调
			SinaWeibo.setPlatformActionListener(platformActionListener);
			// 执行图文分享
			SinaWeibo.share(sp);
		}
	}
}
