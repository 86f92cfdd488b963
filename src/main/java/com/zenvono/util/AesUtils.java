package com.zenvono.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper of the station-detail and banner service: request values are encrypted and the
 * reply's "data" field is decrypted with the key of this class.
 * 
 * Scheme: AES/ECB/PKCS5Padding, the key is the UTF-8 bytes of {@link #KEY} (16 bytes), the
 * cipher text travels as standard Base64 text without line breaks and the plain text is UTF-8.
 * The server uses the same scheme and key. The key is a placeholder, not a secret.
 */
public class AesUtils {

	/**
	 * 16 UTF-8 bytes select AES-128; a new key must also be 16, 24 or 32 bytes.
	 */
	public static final String KEY = "PLACEHOLDER_KEY1";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec getKey() throws Exception {
		return new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
	}

	/**
	 * @param content
	 *            plain text
	 * @return Base64 text of the cipher bytes
	 */
	public static String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		// With ECB and no IV, equal plain texts always give equal cipher texts.
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * @param content
	 *            Base64 text of the cipher bytes
	 * @return the plain text
	 */
	public static String decrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// DEFAULT decoding also accepts text with line breaks; a wrong key or bad padding throws.
		byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
