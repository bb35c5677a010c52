/*
 * Computes MD5 digests as lowercase hex, either of a string's UTF-8 bytes in one step or of a
 * stream read in 8 KB chunks. Both paths take a fresh MessageDigest from newDigest and format the
 * result through toHex.
 */
package com.elnolin.embed.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

	/**
	 * Digest of the UTF-8 bytes of the text.
	 */
	public static String encode(String text) {
		try {
			MessageDigest md = newDigest();
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Digest of everything left in the stream. The stream is not closed.
	 */
	public static String encode(InputStream in) throws IOException {
		MessageDigest md = newDigest();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			md.update(buffer, 0, len);
		}
		return toHex(md.digest());
	}

	/**
	 * MessageDigest holds state between updates, so each call gets its own instance.
	 */
	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble, then the low one: byte 0x0A gives "0a". The & 0xf drops the
			// sign bits, so -1 (0xFF) gives "ff" rather than a negative digit.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

}
