package com.ixretro.util;

import java.io.UnsupportedEncodingException;

/**
 * The first letters of the pinyin of a Chinese text, e.g. for matching contacts by initials.
 * GB2312 orders its first-level Chinese characters by pinyin, so the letter of a character is
 * found from where its GB2312 code falls between the first codes of each letter.
 */
public class PinyinAbbreviation {
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
	private static final int[] FIRST_CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297,
			47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
			52698, 52980, 53689, 54481 };
	private static final int LAST_CODE = 55289;

	public static String toAbbreviation(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 128) {
				sb.append(c);
				continue;
			}
			byte[] bytes;
			try {
				bytes = String.valueOf(c).getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {
				continue;
			}
			if (bytes.length < 2) {
				continue;
			}
			int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
			if (code < FIRST_CODES[0] || code > LAST_CODE) {
				continue;
			}
			int i = FIRST_CODES.length - 1;
			while (code < FIRST_CODES[i]) {
				i--;
			}
			sb.append(LETTERS[i]);
		}
		return sb.toString();
	}
}
