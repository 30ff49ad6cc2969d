/*
 * Holds a named schedule as strings for start, end, repeat, status and mode, each defaulting to
 * empty, and prints them one per line.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class Schedule implements Serializable {
	private String startTime = "";
	private String endTime = "";
	private String repeat = "";
	private String status = "";
	private String mode = "";
	private String name;

	public Schedule(String name) {
		super();
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String time) {
		startTime = time;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String time) {
		endTime = time;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		// Unset fields print as nothing after their labels; a null name prints as "null".
		return "" + name + "\n" + "Start:" + startTime + "\n" + "End:"
				+ endTime + "\n" + "Repeat:" + repeat + "\n" + "Status:"
				+ status + "\n" + "Mode:" + mode;
	}
}
