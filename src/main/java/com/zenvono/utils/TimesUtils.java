package com.zenvono.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server date-time texts ("yyyy-MM-dd HH:mm:ss") to dates and back.
 */
public class TimesUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return the date of a "yyyy-MM-dd HH:mm:ss" text, or null when the text is empty or does
	 *         not parse
	 */
	public static Date getDateTime(String dateTime) {
		if (dateTime == null || "".equals(dateTime)) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the "yyyy-MM-dd HH:mm:ss" text of the date, or "" for null
	 */
	public static String getDateTimeStr(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
	}
}
