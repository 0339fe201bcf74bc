package com.melvevan.base;

public class StringCutUtils {

	/**
	 * 字符串切割
	 * 
	 * @param 要处理的字符串
	 * @param 切割符
	 * @return 返回字符串列表
	 */
	public static String[] cutString(String string, String str) {
		// The separator is a regular expression; trailing empty pieces are dropped.
		return string.split(str);

	}

}
