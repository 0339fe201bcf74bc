/*
 * Treats any text lacking a lowercase "<html>" tag as JSON.
 */
package com.melvevan.base.network;

public class JSONCheckUtils {
	
	public static boolean isJSON (String json) {
		return json.indexOf("<html>") < 0;
	}
	
}
