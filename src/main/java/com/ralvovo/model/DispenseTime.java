package com.ralvovo.model;

/**
 * One pill dispense time on a 12-hour clock: hour "1".."12", minute such as "00" or "30", and
 * "AM" or "PM".
 */
public class DispenseTime {
	private String hour;
	private String minute;
	private String amPm;

	public DispenseTime(String hour, String minute, String amPm) {
		this.hour = hour;
		this.minute = minute;
		this.amPm = amPm;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getAmPm() {
		return amPm;
	}
}
