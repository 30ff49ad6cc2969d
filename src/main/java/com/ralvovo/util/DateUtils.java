package com.ralvovo.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * This method converts long time(milliseconds) to a time stamp string as
	 * the specific format.
	 * 
	 * @param timestamp
	 *            long time(milliseconds)
	 * @return a string shaped like the specific format
	 */
	public static String formatTimestamp(String timestamp) {
		// The input is epoch milliseconds as decimal text; non-numeric text yields an empty string
		// instead of throwing.
		if (timestamp == null || TextUtils.isEmpty(timestamp)) {
			return "";
		}
		try {
			DateFormat sdf2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM);
			return sdf2.format(new Date(Long.valueOf(timestamp)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * Expects the same locale MEDIUM date-time form that formatTimestamp writes; any parse failure
	 * returns 0.
	 */
	public static long parseToMillis(String date) {
		try {
			return DateFormat
					.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
					.parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static Date parseDateTime(String dateTime) {
		Date date = null;
		try {
			date = new Date(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM).parse(dateTime).getTime());
		} catch (Exception e) {
		}
		return date;
	}

	public static Date parseDate(String date) {
		Date parsedDate = null;
		if (date == null || TextUtils.isEmpty(date))
			return parsedDate;
		try {

			parsedDate = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(
					date);

		} catch (Exception e) {
		}
		return parsedDate;

	}

	public static String formatDate(Date date) {
		String formattedDate = "";
		try {
			if (date != null)
				formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM)
						.format(date);
		} catch (Exception e) {
		}
		return formattedDate;

	}

	/**
	 * Shifts the specific time and its week days by the default time zone's
	 * raw offset.
	 * 
	 * @param time
	 *            time string "hhmm", such as "0830", "1900"
	 * @param days
	 *            week days, which is seven length such as "0110000".
	 * @return Pair of time string offset and days shift for this time.
	 */
	public static String[] adjustForTimeZone(String time, String days) {
		if (time == null || days == null) {
			return new String[] { "", "" };
		}

		if (days.length() != 7) {
			return new String[] { "", "" };
		}

		String hh = time.substring(0, 2);
		String mm = time.substring(2, 4);
		TimeZone tz = TimeZone.getDefault();
		// Only whole hours of the raw offset are used; a zone like +05:30 shifts by 5 hours and
		// daylight saving is ignored.
		int offset = tz.getRawOffset() / 3600000;

		try {
			// A non-numeric hour leaves both time and days unshifted but still returns them.
			int local = Integer.valueOf(hh);
			int hour = local - offset;
			String leftOne = days.substring(0, 1);
			String left6 = days.substring(1);
			// A negative hour means the time falls on the previous day, so the week string rotates
			// left one place.
			if (hour < 0) {
				hour += 24;
				days = left6 + leftOne;
			}
			String right1 = days.substring(6);
			String left5 = days.substring(0, 6);
			// An hour past 23 falls on the next day, so the week string rotates right, e.g.
			// "0110000" becomes "0011000".
			if (hour > 23) {
				hour -= 24;
				days = right1 + left5;
			}
			if (hour >= 0 && hour < 10) {
				hh = "0" + hour;
			} else {
				hh = "" + hour;
			}
		} catch (NumberFormatException e) {
		}
		return new String[] { hh + mm, days };
	}
}
