/*
 * Serializable dose entry whose identity rests only on start time and day: two slots with
 * startTime "0800" and the same day are equal even when dose, note or end time differ.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class DoseSlot implements Serializable{
	private String id;
	private String dose;
	private String startTime;
	private String endTime;
	private String day;
	private String note;
	private String enabled = "1";

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDose() {
		return dose;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setNote(String note) {
		this.note = note;
	}


	/**
	 * True when both are null or the same object, or when a non-null o1 equals o2.
	 */
	public boolean equalsOrNull(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}
	
	@Override
	public boolean equals(Object o) {
		boolean same = false;

		// Any argument that is not a DoseSlot, null included, falls through to false.
		if (o instanceof DoseSlot) {
			DoseSlot tmp = (DoseSlot) o;
			return equalsOrNull(startTime, tmp.startTime) && equalsOrNull(day, tmp.day);
		}

		return same;
	}

	@Override
	public int hashCode() {
		// Only startTime feeds the hash, and equals also compares it, so equal slots share a hash;
		// a null startTime hashes to 31.
		int hash = 0;
		if (startTime != null) {
			hash = startTime.hashCode();
		}
		return 31 + hash;
	}
}
