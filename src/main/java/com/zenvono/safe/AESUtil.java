package com.zenvono.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the payment server's protected replies.
 * 
 * Scheme: AES/CBC/PKCS5Padding, the key is the UTF-8 bytes of the key string (16, 24 or 32
 * bytes), the IV is the first 16 UTF-8 bytes of the iv string, the cipher text travels as
 * standard Base64 text and the plain text is UTF-8. EncryptionUtil passes the secret as both key
 * and iv.
 */
public class AESUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * @param content
	 *            Base64 text of the cipher bytes
	 * @param key
	 *            key string
	 * @param iv
	 *            iv string, at least 16 bytes
	 * @return the plain text
	 * @throws Exception
	 *             on a wrong key, bad Base64 text or bad padding
	 */
	public static String Decrypt(String content, String key, String iv) throws Exception {
		// A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		// Only the first 16 bytes of iv are used; a shorter iv makes IvParameterSpec throw
		// IllegalArgumentException.
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"), 0, 16);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// Base64.DEFAULT accepts line breaks in the text.
		byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
