/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.valvazo.hybl.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，UTF-8编码，小写16进制
 */
public class MD5Util {

	public static String getMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns a negative byte such as -1 into 255, printed "ff"; %02x keeps the
				// leading zero, so 0x0a prints "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
