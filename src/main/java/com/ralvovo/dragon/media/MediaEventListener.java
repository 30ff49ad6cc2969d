package com.ralvovo.dragon.media;

/**
 * Three per-device events, each keyed by device uid.
 */
public interface MediaEventListener {
	public void onEventOne(String uid);
	public void onEventTwo(String uid);
	public void onEventThree(String uid);
}
