/*
 * Callback for a device's video size change, given together with the view size.
 */
package com.ralvovo.dragon.media;

public interface PlaybackCallback {
	
	public void onVideoSizeChanged(String deviceUid, int viewWidth, int viewHeight, int vw, int wh);
	
}
