/*
 * Holds one picture of the ten-year set together with the year picked for it.
 */
package com.melvevan.record.ten;

/**
 * 十年图集中的一张图片及为它选的年份
 */
public class TenImage {
	/** 图片路径 */
	public String path;
	/** 年份，未选时为空字符串 */
	public String year;

	public TenImage(String path, String year) {
		this.path = path;
		this.year = year;
	}
}
