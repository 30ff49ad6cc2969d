/*
 * Holds a start time, an end time and a count; elapsed is end minus start, so it is negative when
 * only the start was set.
 */
package com.ralvovo.model;

public class Sample {
	private long startTime;
	private long endTime;
	private int count;
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long elapsed() {
		return endTime - startTime;
	}
}
