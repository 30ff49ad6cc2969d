/*
 * Pairs a sensor id with a date-time string and orders entries by that time, parsing the string
 * through DateUtils on each call. compareTo hands off to compareTime, which puts later times
 * first.
 */
package com.ralvovo.model;

import com.ralvovo.util.DateUtils;

import java.util.Date;

public class ActivityLog implements Comparable {
	private String sensorId;
	private String dateTime;

	@Override
	public int compareTo(Object another) {
		return this.compareTime((ActivityLog) another);
	}

	public ActivityLog(String sensorId, String dateTime) {
		super();
		this.sensorId = sensorId;
		this.dateTime = dateTime;
	}

	public String getSensorId() {
		return sensorId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public Date toDate() {
		Date d = null;
		try {
			d = DateUtils.parseDateTime(dateTime);
		} catch (Exception e) {
			// Unparseable text yields the epoch instead of an exception.
			d = new Date(0);
		}
		return d;
	}

	public long toMillis() {
		// Stays 0 if parsing throws, so such entries compare as the epoch.
		long t = 0;
		try {
			t = DateUtils.parseToMillis(dateTime);
		} catch (Exception e) {
		}
		return t;
	}

	public int compareTime(ActivityLog another) {
		long a = another.toMillis();
		long b = this.toMillis();
		// The arguments are reversed (another, then this), so sorting puts the newest first; e.g.
		// times 1000 and 2000 sort as 2000, 1000.
		return Long.compare(a, b);
	}

	@Override
	public String toString() {
		return "ActivityLog [sensorId = " + sensorId + ", dateTime = "
				+ dateTime + "]";
	}
}
