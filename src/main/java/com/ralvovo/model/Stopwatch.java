/*
 * Records a start and an end timestamp in milliseconds, with 0 meaning unset, so each mark takes
 * effect only once until reset.
 */
package com.ralvovo.model;

public class Stopwatch {
	public long startTime = 0;
	public long endTime = 0;
	
	public void reset() {
		startTime = 0;
		endTime = 0;
	}

	/**
	 * With only the end set this returns the raw end timestamp; with only the start set it is
	 * negative.
	 */
	public long elapsed() {
		return (endTime - startTime);
	}
	
	public void markStart() {
		if(startTime==0) {
			startTime = System.currentTimeMillis();			
		}
	}

	public void markEnd() {
		if(endTime==0) {
			endTime = System.currentTimeMillis();;
		}
	}

	public void setStartIfUnset(long start) {
		if(startTime==0) {
			startTime = start;			
		}		
	}
	
	public void setEndIfUnset(long end) {
		if(endTime==0) {
			endTime = end;
		}		
	}
	
}
