package com.zenvono.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES of the payment server's secret exchange.
 * 
 * Scheme: DESede/ECB/PKCS5Padding, the key is the UTF-8 bytes of the key string cut or padded
 * with zero bytes to 24 bytes, the cipher text travels as standard Base64 text and the plain
 * text is UTF-8.
 */
public class Des3Util {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * @param enString
	 *            Base64 text of the cipher bytes
	 * @param des3Key
	 *            key string
	 * @return the plain text
	 * @throws Exception
	 *             on bad Base64 text or bad padding
	 */
	public static String decode(String enString, String des3Key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] raw = des3Key.getBytes("UTF-8");
		// Key bytes past 24 are dropped, and a shorter key is padded with zeros: a 20-byte key
		// gives 20 key bytes and 4 zero bytes.
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// ECB takes no IV, so equal 8-byte blocks of plain text give equal cipher blocks.
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] plain = cipher.doFinal(Base64.decode(enString, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
