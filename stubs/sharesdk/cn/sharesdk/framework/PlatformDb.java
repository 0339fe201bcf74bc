/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, written for this app from its callers.
 * The signed-in account of one platform, kept in the app's SharedPreferences so that it survives a
 * restart.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PlatformDb {
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_NAME = "nickname";
	private static final String KEY_USER_ICON = "icon";

	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	/** The user's id on the platform, null before sign-in. */
	public String getUserId() {
		return prefs.getString(KEY_USER_ID, null);
	}

	/** The user's nickname on the platform. */
	public String getUserName() {
		return prefs.getString(KEY_USER_NAME, null);
	}

	/** The URL of the user's avatar. */
	public String getUserIcon() {
		return prefs.getString(KEY_USER_ICON, null);
	}

	void save(String userId, String token, String userName, String userIcon) {
		prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_TOKEN, token)
				.putString(KEY_USER_NAME, userName).putString(KEY_USER_ICON, userIcon).commit();
	}

	/** True while an access token is held. */
	boolean isValid() {
		return !TextUtils.isEmpty(prefs.getString(KEY_TOKEN, null));
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}
}
