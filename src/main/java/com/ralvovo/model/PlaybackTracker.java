/*
 * Counts down a time budget for one media id. Each state change clears the timing and loads a
 * fresh duration from ModelLookup for that id. start marks the current time, and stop subtracts
 * the span since then from the remaining time. stop does nothing until start has been called.
 */
package com.ralvovo.model;

import com.ralvovo.util.ModelLookup;

import java.io.Serializable;

public class PlaybackTracker implements Serializable {

	private String mediaId;
	private PlaybackState state;

	private long startTime = 0;
	private long stopTime = 0;
	private long durationMs = 0;
	private long elapsedMs = 0;

	public PlaybackTracker(String mediaId){
		this.mediaId = mediaId;
		setState(PlaybackState.PLAYING);
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop(){
		if(startTime != 0){
			stopTime = System.currentTimeMillis();
			elapsedMs = stopTime - startTime;
			// Example: with 30000 ms remaining, a start at time T and a stop at T+12000 give
			// elapsedMs 12000, leaving 18000.
			deductElapsed();
		}
	}

	public PlaybackState getState() {
		return state;
	}
	public void setState(PlaybackState state) {
		this.state = state;
		resetFor(state);
	}

	private void resetFor(PlaybackState state){
		startTime = 0;
		stopTime = 0;
		durationMs = durationFor(state);
		elapsedMs = 0;
	}

	private int durationFor(PlaybackState state){
		switch(state){
		case PLAYING:
			// PREPARED loads the same timeout value as PLAYING; only PAUSED uses the interval.
			return ModelLookup.getTimeoutMs(mediaId);
		case PAUSED:
			return ModelLookup.getIntervalMs(mediaId);
		case PREPARED:
			return ModelLookup.getTimeoutMs(mediaId);
		default:
			return 0;
		}
	}

	private void deductElapsed(){
		durationMs -= elapsedMs;
	}

	// 1 before timing has begun, otherwise 0 while playing and -1 while paused
	public int getStateCode(){
		int code = 1;
		// PREPARED keeps code 1 even after timing has begun.
		if(startTime != 0 || stopTime != 0){
			if(state == PlaybackState.PLAYING){
				code = 0;
			} else if(state == PlaybackState.PAUSED){
				code = -1;
			}
		}
		return code;
	}

	public long getRemainingMs(){
		return durationMs;
	}
}
