package com.zenvono.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper for the service-status (TOS) reply: the caller passes the key.
 * 
 * Scheme: AES/ECB/PKCS5Padding, the key is the UTF-8 bytes of the key string (16, 24 or 32
 * bytes), the cipher text travels as standard Base64 text and the plain text is UTF-8. The
 * server that encrypts the "content" field uses the same scheme and key.
 */
public class AESUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Decrypts Base64 cipher text with the given key.
	 * 
	 * @param content
	 *            Base64 text of the cipher bytes
	 * @param key
	 *            key string, its UTF-8 bytes are the AES key
	 * @return the plain text
	 * @throws Exception
	 *             on a wrong key, bad Base64 text or bad padding
	 */
	public static String Decrypt(String content, String key) throws Exception {
		// The key must be 16, 24 or 32 UTF-8 bytes long; any other length makes init throw.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		// DEFAULT decoding also accepts Base64 text that contains line breaks. ECB uses no IV, so
		// the key and the cipher text are all that is needed.
		byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
