package com.melvevan.base;

import com.melvevan.record.entity.LabelJsonEntity;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {

	/**
	 * 结果的url存在字符串"&amp;",服务器解析的url是需要”&“符，所以需要将"&amp;"
	 * 格式化成”&“
	 */
	public static String formatResultUrl(String url) {
		// "&amp;" holds no regex metacharacters, so it matches literally.
		return url.replaceAll("&amp;", "&");
	}

	/**
	 * @param url
	 *            换成list
	 */
	public static List<String> formatUrls(String url) {
		List<String> dataList = new ArrayList<String>();
		// The last character is dropped before splitting, which expects a trailing separator:
		// "a,b," gives [a, b]. An empty string gives an empty list, and "a" gives a list holding
		// one empty string.
		if (url.length() > 0) {
			url = url.substring(0, url.length() - 1);
			String[] urls = url.split(",");
			for (int i = 0; i < urls.length; i++) {
				dataList.add(urls[i]);
			}
			return dataList;
		} else {
			return dataList;
		}
	}

	// 传入字符串转换成unicode编码；
	public static String getUnicodeString(String s) {
		// A null input is treated as empty, so the result is "".
		if (s == null)
			s = "";
		StringBuffer sb = new StringBuffer(1000);
		sb.setLength(0);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append("\\u");
			int j = (c >>> 8); // 取出高8位
			String tmp = Integer.toHexString(j);
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
			j = (c & 0xFF); // 取出低8位
			tmp = Integer.toHexString(j);
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
		}
		return (new String(sb));
	}

	public static String formatLabelJsonEntity(LabelJsonEntity entity){
		// The header writes listrow unquoted. Each record adds seven escaped string fields, and a
		// comma follows every record but the last. Empty data gives {"listrow":N,"data":[]}.
		StringBuffer sb = new StringBuffer("{\"listrow\":" + entity.listrow + "," + "\"data\":["); // String字符缓存器，他是可以在内存中进行底层的操作改变string操作内容
		// 添加初始化头部
		if (entity != null && entity.data != null) {
			for (int i = 0; i < entity.data.size(); i++) { // 对请求的数据进行遍历在进行添加进去，直接用此对象进行操作了
				sb.append("{\"user_id\":\"" + escapeJson(entity.data.get(i).getUserId()) + "\",\"label\":\"" + escapeJson(entity.data.get(i).getLabel())
						+ "\",\"XCoordinate\":\"" + escapeJson(entity.data.get(i).getxCoordinate()) + "\",\"YCoordinate\":\""
						+ escapeJson(entity.data.get(i).getyCoordinate()) + "\",\"imgsubscript\":\"" + escapeJson(entity.data.get(i).getImgsubscript()) + "\",\"tid\":\""
						+ escapeJson(entity.data.get(i).getTid()) + "\",\"state\":\"" + escapeJson(entity.data.get(i).getState()) + "\"}");
				if (!(i == entity.data.size() - 1)) {
					sb.append(",");
				}
			}
		}
		sb.append("]}");
		return sb.toString();
	}

	private static String escapeJson(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Inserts "_thumb_" after the last slash, so "a/b.jpg" becomes "a/_thumb_b.jpg". With no slash
	 * the index is -1 and the prefix goes at the start. A null input returns null.
	 */
	public static String formatToSmallImagePath(String bigImagePath) {
		String path = null;
		if (bigImagePath != null) {
			
			StringBuffer sb = new StringBuffer(bigImagePath);
			int index = bigImagePath.lastIndexOf("/");
			sb.insert(index + 1, "_thumb_");
			path = sb.toString();
		}
		return path;
	}
}
