/*
 * Unwraps server replies that come as JSON carrying an encrypted secret, an encrypted payload
 * enString and an MD5 check value mCheck. getSecret and getSecretDes decrypt the secret field with
 * a given key. getEnStringContent and getEnStringContentDes then use that secret to decrypt
 * enString. They accept the result only when the MD5 of the plaintext matches mCheck. The AES and
 * triple-DES paths mirror each other, but the triple-DES check ignores letter case and the AES
 * check does not. Parse and decrypt failures are printed and returned as null or an empty string
 * instead of being thrown.
 */
package com.zenvono.safe;

import com.zenvono.util.IJSONObject;

import org.json.JSONException;

/**
 * 加密工具类
 * 
 * 
 */
public class EncryptionUtil {
	/**
	 * 传入constraint的数值，找出secret的密钥
	 * 
	 * @param des3Key
	 * @param sign
	 * @return
	 */
	public static String getSecret(String des3Key, String sign) {
		// Stays "" when parsing throws JSONException; becomes null when AesDecryption fails or the
		// secret field is empty.
		String secretValue = "";
		try {
			IJSONObject jsonobject1 = new IJSONObject(sign);
			secretValue = jsonobject1.getString("secret");
			secretValue = AesDecryption(des3Key, secretValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return secretValue;
	}

	/**
	 * 传入constraint的数值，找出secret的密钥
	 * 
	 * @param des3Key
	 * @param sign
	 * @return
	 */
	public static synchronized String getSecretDes(String des3Key, String sign) {
		String secretValue = "";
		// A null or empty sign returns "" before any parsing, unlike getSecret.
		if (sign == null || sign.equals("")) {
			return secretValue;
		}
		try {
			IJSONObject jsonobject1 = new IJSONObject(sign);
			secretValue = jsonobject1.getString("secret");
			secretValue = DesDecryption(des3Key, secretValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return secretValue;
	}

	/**
	 * 根据secret和enString，以及mCheck进行aes解密。 返回一个json类型
	 * 
	 * @param secretValue
	 *            密钥
	 * @param sign
	 *            进行判断的值
	 * @return json 返回的json,若解密失败，则返回null。
	 */
	public static IJSONObject getEnStringContent(String secretValue,
			String sign) {
		IJSONObject jsonobject = null;
		try {
			IJSONObject jsonobject1 = new IJSONObject(sign);
			String enString = jsonobject1.getString("enString");
			String mCheck = jsonobject1.getString("mCheck");
			// The secret decrypted earlier serves as the AES key for the payload.
			jsonobject = AesDecryptionAndCheckMD5(secretValue, enString, mCheck);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * 根据secret和enString，以及mCheck进行des解密。 返回一个json类型
	 * 
	 * @param secretValue
	 *            密钥
	 * @param sign
	 *            进行判断的值
	 * @return json 返回的json,若解密失败，则返回null。
	 */
	public static IJSONObject getEnStringContentDes(String secretValue,
			String sign) {
		IJSONObject jsonobject = null;
		try {
			IJSONObject jsonobject1 = new IJSONObject(sign);
			String enString = jsonobject1.getString("enString");
			String mCheck = jsonobject1.getString("mCheck");
			// Same flow as getEnStringContent, but it uses triple-DES and the case-insensitive MD5
			// check.
			jsonobject = Des3DecryptionAndCheckMD5(secretValue, enString,
					mCheck);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * 先进性解密，再进行MD5校验 返回一个json类型
	 * 
	 * @param des3Key
	 *            密钥
	 * @param enString
	 *            进行解密的字符串
	 * @param mCheck
	 *            MD5校验值，不区分大小写
	 * @return json 返回的json,若解密失败，则返回null。
	 */
	public static final IJSONObject Des3DecryptionAndCheckMD5(String des3Key,
			String enString, String mCheck) {
		IJSONObject jsonobject = null;
		String finisString = "";
		try {
			finisString = Des3Util.decode(enString, des3Key);
			// Both digests are upper-cased, so an mCheck in either letter case passes; a null
			// mCheck throws, is caught, and leads to null.
			if (isNotEmpty(finisString) && MD5Utils.encode(finisString).toUpperCase().equals(mCheck.toUpperCase())) {
				jsonobject = new IJSONObject(finisString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	/**
	 * 先进性解密，再进行MD5校验 返回一个json类型
	 * 
	 * @param aes128Key
	 *            密钥
	 * @param enString
	 *            进行解密的字符串
	 * @param mCheck
	 *            MD5校验值，区分大小写
	 * @return json 返回的json,若解密失败，则返回null。
	 */
	public static final IJSONObject AesDecryptionAndCheckMD5(
			String aes128Key, String enString, String mCheck) {
		IJSONObject jsonobject = null;
		String finisString = "";
		try {
			if(isNotEmpty(enString)){
				finisString = AESUtil.Decrypt(enString, aes128Key, aes128Key);
				// Compared exactly, so mCheck must use the same letter case that MD5Utils.encode
				// produces; any mismatch returns null.
				if (isNotEmpty(finisString) && MD5Utils.encode(finisString).equals(mCheck)) {
					jsonobject = new IJSONObject(finisString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobject;
	}

	private static boolean isNotEmpty(String enString){
		if (enString==null ||"".equals(enString)) {
			return false;
		}
		
		return true;
	}

	/**
	 * 进行aes解密，返回解密后的字符串
	 * 
	 * @param aes128Key
	 *            密钥
	 * @param enString
	 *            进行解密的字符串
	 * @return 解密后的字符串,若解密失败，则返回null。
	 */
	public static final String AesDecryption(String aes128Key, String enString) {
		// Returns null, not "", for empty input or a failed decryption, so callers must check for
		// null.
		String finisString = null;
		try {
			if(isNotEmpty(enString)){
				finisString = AESUtil.Decrypt(enString, aes128Key, aes128Key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finisString;
	}

	/**
	 * 进行des解密，返回解密后的字符串
	 * 
	 * @param des3Key
	 *            密钥
	 * @param enString
	 *            进行解密的字符串
	 * @return 解密后的字符串,若解密失败，则返回null。
	 */
	public static final String DesDecryption(String des3Key, String enString) {
		// Like AesDecryption, it returns null for empty input or any exception from
		// Des3Util.decode.
		String finisString = null;
		try {
			if(isNotEmpty(enString)){
				finisString = Des3Util.decode(enString, des3Key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finisString;
	}
}
