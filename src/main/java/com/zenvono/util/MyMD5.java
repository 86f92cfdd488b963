/*
 * Streams the file in 8 KB chunks into an MD5 digest, then writes each digest byte as two hex
 * digits.
 */
package com.zenvono.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digest of a file.
 */
public class MyMD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/**
	 * @return the file's MD5 as 32 lower-case hex digits, or "" when the file cannot be read
	 */
	public static String getMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			byte[] md = digest.digest();
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				// Masking after the shift drops Java's sign extension of the byte; e.g. byte 0xA5
				// gives 'a' then '5'.
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					// A failed close is ignored so it cannot replace the result already returned.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
