package com.zenvono.utils;

import java.security.MessageDigest;

/**
 * MD5 digest of a string.
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/**
	 * @return the MD5 of the string's UTF-8 bytes as 32 lower-case hex digits
	 */
	public String getMD5ofStr(String inbuf) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(inbuf.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
