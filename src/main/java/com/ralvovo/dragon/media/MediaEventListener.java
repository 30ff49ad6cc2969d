package com.ralvovo.dragon.media;

/**
 * Three per-device events, each keyed by device uid: open the single view, start and stop media.
 */
public interface MediaEventListener {
	public void startSingleVideo(String uid);
	public void onStartMedia(String uid);
	public void onStopMedia(String uid);
}
