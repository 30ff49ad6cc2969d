/*
 * Converts between hex strings and byte arrays, formats dates with a pattern given on each call,
 * and applies a letter-and-digit rotation that restores the input when applied twice without
 * reversal.
 */
package com.ralvovo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class CodecUtils {


	/**
	 * Reads two characters per byte, high nibble first, so "1a" becomes 0x1A (26); null or empty
	 * input returns null and an odd trailing character is ignored.
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] req = null;
		if (hexString == null || hexString.equals("")) {
			return req;
		}

		// Uppercasing lets lowercase output from bytesToHex round-trip, since the nibble lookup
		// only knows uppercase digits.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		req = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			req[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
		}
		return req;
	}

	private static byte hexCharToNibble(char hexChar) {
		String upperCaseHexChars = "0123456789ABCDEF";
		return (byte) upperCaseHexChars.indexOf(hexChar);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder readResponse = new StringBuilder("");
		String tmp;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0-255, so -1 becomes "ff"; one-digit values
			// get a leading zero to keep two characters per byte.
			tmp = Integer.toHexString((int) (bytes[i] & 0xFF));
			if (tmp.length() < 2)
				readResponse.append(0);
			readResponse.append(tmp);
		}
		return readResponse.toString();
	}

	public static String formatNow(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	public static String format2(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * Rotates letters by 13 and digits by 5, dropping all other characters,
	 * and optionally reverses the result.
	 */
	public static String rot13(String str, boolean reverse) {
		String newStr = null;

		int adjacentChar;
		if (StringUtils.isEmpty(str)) {
			return newStr;
		}

		StringBuilder strBuilder = new StringBuilder();
		int strLength = str.length();
		for (int i = 0; i < strLength; ++i) {
			adjacentChar = str.charAt(i);

			// ASCII 'a'-'m' and 'A'-'M' move up 13 and 'n'-'z' and 'N'-'Z' move down 13, so 'a'
			// becomes 'n'; digits 0-4 move up 5 and 5-9 move down 5, so '3' becomes '8'.
			if (adjacentChar >= 97 && adjacentChar <= 109) {
				adjacentChar += 13;
			} else if (adjacentChar >= 78 && adjacentChar <= 90) {
				adjacentChar -= 13;
			} else if (adjacentChar >= 65 && adjacentChar <= 77) {
				adjacentChar += 13;
			} else if (adjacentChar >= 110 && adjacentChar <= 122) {
				adjacentChar -= 13;
			} else if (adjacentChar >= 48 && adjacentChar <= 52) {// nums
				adjacentChar += 5;
			} else if (adjacentChar >= 53 && adjacentChar <= 57) {// nums
				adjacentChar -= 5;
			} else {
				continue;
			}

			strBuilder.append((char) adjacentChar);
		}

		if (reverse) {
			strBuilder = strBuilder.reverse();
		}

		newStr = strBuilder.toString();

		return newStr;
	}
}
