/*
 * Stand-in for SMSSDK's cn.smssdk.framework.utils.R, written for this app from its callers.
 */
package cn.smssdk.framework.utils;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class R {

	/** The id of the app's string resource of that name, 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
