/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, written for this app from its callers.
 * The real SDK is not served here; sign-in and sharing are not rebuilt (see Platform).
 */
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Entry point: gives the Platform of a name. A platform keeps its state in the app's
 * SharedPreferences (see PlatformDb), so every instance of one platform sees the same account.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK " + context.getPackageName());
	}

	/** The platform of that name (SinaWeibo.NAME, QQ.NAME ...), or null for an unknown name. */
	public static Platform getPlatform(String name) {
		return getPlatform(ActivityThread.currentApplication(), name);
	}

	public static Platform getPlatform(Context context, String name) {
		Context app = context.getApplicationContext();
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(app);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(app);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(app);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(app);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(app);
		}
		return null;
	}
}
