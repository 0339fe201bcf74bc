/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (with its nested ShareParams), written for
 * this app from its callers. No platform is reached: sign-in answers as for a user who approves,
 * with one test account per platform named by the system property "stub.sharesdk.user" (default
 * "testuser"); sharing writes what would be posted to the log (tag "ShareSDK").
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final String TAG = "ShareSDK";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	/** The platform's name, the NAME constant of its class. */
	public abstract String getName();

	/** The signed-in account of this platform. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: sign in through the platform's web page instead of its installed client. */
	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/** Signs in; the user approves, and onComplete(ACTION_AUTHORIZING) follows on the main thread. */
	public void authorize() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				signIn();
				complete(ACTION_AUTHORIZING, userInfo(null));
			}
		});
	}

	/**
	 * Reads a user's profile (account null: the signed-in user, signing in first when no token is
	 * held); onComplete(ACTION_USER_INFOR) gets it on the main thread.
	 */
	public void showUser(final String account) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!db.isValid()) {
					signIn();
				}
				complete(ACTION_USER_INFOR, userInfo(account));
			}
		});
	}

	/** Forgets the signed-in account. */
	public void removeAccount() {
		db.removeAccount();
		Log.i(TAG, getName() + ": account removed");
	}

	/** "Posts" the share: writes it to the log, then onComplete(ACTION_SHARE) on the main thread. */
	public void share(ShareParams params) {
		Log.i(TAG, getName() + " share: " + params.toMap());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				complete(ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private static String testUser() {
		return System.getProperty("stub.sharesdk.user", "testuser");
	}

	private void signIn() {
		String user = testUser();
		db.save(getName() + "_" + user, UUID.randomUUID().toString().replace("-", ""), user, iconUrl(user));
		Log.i(TAG, getName() + ": authorized " + db.getUserId() + (ssoDisabled ? " (web page)" : " (client)"));
	}

	private String iconUrl(String user) {
		return "http://avatar.sharesdk.example/" + getName() + "/" + user + ".png";
	}

	private HashMap<String, Object> userInfo(String account) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		if (account == null) {
			info.put("id", db.getUserId());
			info.put("nickname", db.getUserName());
			info.put("icon", db.getUserIcon());
		} else {
			info.put("id", getName() + "_" + account);
			info.put("nickname", account);
			info.put("icon", iconUrl(account));
		}
		return info;
	}

	private void complete(int action, HashMap<String, Object> res) {
		if (listener != null) {
			listener.onComplete(this, action, res);
		}
	}

	/**
	 * What to share; each platform's ShareParams extends this one.
	 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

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

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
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

		/** 2: image only, 4: web page. */
		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
