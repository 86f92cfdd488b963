package com.zenvono.safe;

import java.security.MessageDigest;

/**
 * MD5 check value of the payment server's protected replies.
 */
public class MD5Utils {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/**
	 * @return the MD5 of the string's UTF-8 bytes as 32 lower-case hex digits
	 */
	public static String encode(String str) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] md = digest.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(md.length * 2);
		for (byte b : md) {
			// The mask after the shift drops the sign bits of a negative byte: 0xA5 gives 'a',
			// then '5'.
			sb.append(HEX[(b >> 4) & 0x0f]);
			sb.append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
