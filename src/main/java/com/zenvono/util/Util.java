package com.zenvono.util;

import com.zenvono.AppContext;
import com.zenvono.config.IWebParams;
import com.zenvono.net.PostRequest;
import com.zenvono.safe.EncryptionUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Assorted helpers: first-letter spelling of Chinese names, short time texts and the secret of
 * the payment server.
 */
public class Util {

	/** Address of the payment server's secret exchange, as the payment calls use it. */
	private static final String SECRET_URL = "http://203.0.113.10:5021/SubwayPay" + IWebParams.getSecret;

	/** 3DES key of the secret exchange; the same placeholder as GetSecretTask's. */
	private static final String DES3_KEY = "DES3_KEY_PLACEHOLDER";

	/**
	 * GB2312 codes at which the level-1 characters (sorted by pronunciation) of each initial
	 * letter start, followed by the end of level 1.
	 */
	private static final int[] GB_BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] GB_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/**
	 * Makes sure the secret of the payment server is at hand. A secret fetched before (kept in
	 * AppContext.PUTKEY) is used as is; otherwise it is fetched from /mobile/getSecret in the
	 * same way as GetSecretTask does and kept. Runs on the calling thread.
	 * 
	 * @return true when a secret is at hand
	 */
	public static synchronized boolean getSecret() {
		if (AppContext.PUTKEY != null && !"".equals(AppContext.PUTKEY)) {
			return true;
		}
		try {
			PostRequest postRequest = new PostRequest(null, false);
			String resultHttp = postRequest.newDoReq(SECRET_URL, new HashMap<String, String>());
			if (resultHttp == null || "".equals(resultHttp) || "2".equals(resultHttp)) {
				return false;
			}
			String secretValue = EncryptionUtil.getSecretDes(DES3_KEY, resultHttp);
			IJSONObject jsonobject = EncryptionUtil.getEnStringContentDes(secretValue, resultHttp);
			if (jsonobject == null) {
				return false;
			}
			if ("0".equals(jsonobject.getString("status"))) {
				String secret = jsonobject.getString("secret");
				if (secret != null && !"".equals(secret)) {
					AppContext.PUTKEY = secret;
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * First letters of the spelling of each Chinese character (level-1 GB2312 characters);
	 * other characters are kept as they are. Letters come out in upper case, as the
	 * callers compare them with upper-cased input.
	 */
	public static String converterToFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			sb.append(getFirstLetter(c));
		}
		return sb.toString();
	}

	private static char getFirstLetter(char c) {
		if (c < 0x80) {
			return c;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (Exception e) {
			return c;
		}
		if (bytes.length != 2) {
			return c;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		if (code < GB_BOUNDS[0] || code >= GB_BOUNDS[GB_BOUNDS.length - 1]) {
			return c;
		}
		for (int i = GB_LETTERS.length - 1; i >= 0; i--) {
			if (code >= GB_BOUNDS[i]) {
				return GB_LETTERS[i];
			}
		}
		return c;
	}

	/**
	 * Short text of a time relative to now: "刚刚", "n分钟前", "今天 HH:mm", "昨天 HH:mm",
	 * "MM-dd HH:mm" in this year, otherwise "yyyy-MM-dd".
	 */
	public static String getShortTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		long diff = now.getTimeInMillis() - time;
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
		if (isSameDay(now, then)) {
			return "今天 " + hm.format(then.getTime());
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + hm.format(then.getTime());
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(then.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(then.getTime());
	}

	public static String getShortTime(Date date) {
		return getShortTime(date.getTime());
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Clock text "H:mm" of a time of day given in seconds after midnight (values past midnight
	 * wrap to the next day, so 87000 gives "0:10").
	 */
	public static String getTime(int seconds) {
		int minutes = (seconds / 60) % (24 * 60);
		int hour = minutes / 60;
		int minute = minutes % 60;
		return hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
	}
}
