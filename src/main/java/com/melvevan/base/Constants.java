package com.melvevan.base;

/**
 * 常量
 */
public class Constants {
	/** 无网络时的提示 **/
	public static final String DISCONNECT_TIPS = "网络不可用，请检查您的网络连接";
	/** 网络请求超时时间（毫秒） **/
	public static final int TIME_OUT = 10 * 1000;
	/** Name of the session cookie that the API server reads. **/
	public static final String SESSION_FLAG = "PHPSESSID";
	/** Host of the API server that the session cookie belongs to. **/
	public static final String SERVER_IP = "api.server.example";
	/**
	 * 地址最大显示长度. Longer addresses are shown as their first 9 characters and "...", which
	 * takes the same room as 12 characters.
	 */
	public static final int ADDRESS_LNGTH = 12;
}
