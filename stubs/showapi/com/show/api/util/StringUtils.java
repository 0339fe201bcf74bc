/*
 * Small stand-in for the ShowAPI SDK's com.show.api.util.StringUtils, written for this app from its
 * callers (only the member they call).
 */
package com.show.api.util;

/**
 * String helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null, "" and a string of only whitespace, e.g. "  " and "\n".
	 */
	public static boolean isEmpty(String value) {
		if (value == null) {
			return true;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isWhitespace(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
