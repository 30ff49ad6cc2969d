/*
 * Three states that PlaybackTracker maps to a duration lookup and a state code.
 */
package com.ralvovo.model;

public enum PlaybackState {
	PLAYING, PAUSED, PREPARED
}
