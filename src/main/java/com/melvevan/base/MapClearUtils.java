package com.melvevan.base;

import java.util.Map;

/**
 * 清空请求参数
 */
public class MapClearUtils {
	/**
	 * Empties the map so a service can reuse it for its next request; a null map is left alone.
	 */
	public static void clear(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}
}
