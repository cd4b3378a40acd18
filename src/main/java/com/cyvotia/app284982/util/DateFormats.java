/*
 * Holds static date and time formatters; the HTTP pattern is fixed to English so its day and month
 * names never follow the device locale.
 */
package com.cyvotia.app284982.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date format constants
 */
public final class DateFormats {

	// Date/Time formats
	public static final DateFormat httpDateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	/**
	 * Uses the default locale, so month names and AM/PM text follow the device.
	 */
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
	private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
}
