/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, written for this app from its
 * callers. No platform grid is shown and nothing is posted: show() writes what would be shared to
 * the log (tag "ShareSDK") and, as OnekeyShare's own callback does when a share completes, shows
 * the toast "分享成功".
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private boolean ssoDisabled;

	/** Signs in through the platforms' web pages instead of their installed clients. */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** "Posts" the share and reports it done on the main thread. */
	public void show(final Context context) {
		ShareSDK.initSDK(context);
		Log.i("ShareSDK", "OnekeyShare share: " + params + (ssoDisabled ? " (SSO disabled)" : ""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
