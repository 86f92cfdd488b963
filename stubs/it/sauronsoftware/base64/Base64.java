/*
 * Replacement of the outside Base64 library's Base64 (it.sauronsoftware.base64), which no registry
 * serves: decodes Base64 text into a string of the given charset, handing on to java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	public static String decode(String string, String charset) {
		try {
			return new String(java.util.Base64.getMimeDecoder().decode(string), charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
}
