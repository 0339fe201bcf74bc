/*
 * Converts text to uppercase, toneless pinyin one character at a time through pinyin4j.
 */
package com.melvevan.me.lianx;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（由pinyin4j完成）
 */
public class PinYin {

	/**
	 * 把字符串中的汉字转为大写、无声调的拼音，多音字取第一个读音；其他字符原样保留。
	 * 如"张三a"得到"ZHANGSANa"。
	 *
	 * @param str
	 * @return
	 */
	public static String getPinYin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, so those characters
				// reach the raw append below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format set above is a valid combination; if this is ever reached, the
				// character is kept as it is.
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
