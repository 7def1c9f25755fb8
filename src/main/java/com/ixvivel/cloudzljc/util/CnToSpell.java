/*
 * Returns the lower-case first letter of a text's first character: ASCII letters map to
 * themselves, other ASCII gives empty, and other characters are looked up by their two-byte GB2312
 * code in a table of range starts.
 */
package com.ixvivel.cloudzljc.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字的拼音首字母（按 GB2312 一级汉字的拼音分区）
 */
public class CnToSpell {

	private static final int[] AREA = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
			0xD1B9, 0xD4D1, 0xD7FA};
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	/** 首字的拼音首字母（小写），英文字母原样小写，其余为空 */
	public static String getFirstSpell(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		char c = text.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toLowerCase(c)) : "";
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return "";
			}
			// The first byte becomes the high half, so bytes b0 and b1 give b0 * 256 + b1.
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			// AREA has one entry more than the 23 LETTERS, so AREA[i] and AREA[i+1] bound letter
			// i; a code outside every range gives empty.
			for (int i = LETTERS.length() - 1; i >= 0; i--) {
				if (code >= AREA[i] && code < AREA[i + 1]) {
					return String.valueOf(LETTERS.charAt(i));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
