/*
 * Two string helpers: the MD5 hex digest of a string's UTF-8 bytes, and truncation that adds an
 * ellipsis.
 */
package com.obtemex.outassistant.android.util;

import java.security.MessageDigest;

public class StringUtil {

	/**
	 * 字符串的MD5值, 32位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned and %02x pads it, so 0x0a prints as "0a" and -1
				// as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 截取前length个字符, 被截断时以"..."结尾; null返回空串
	 */
	public static String getSubString(String str, int length) {
		if (str == null) {
			return "";
		}
		// With length 3, "abcdef" gives "abc..." and "abc" is returned as is; a truncated result
		// is three characters longer than length.
		return str.length() > length ? str.substring(0, length) + "..." : str;
	}
}
