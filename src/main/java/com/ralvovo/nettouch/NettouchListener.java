package com.ralvovo.nettouch;

/**
 * Callbacks announcing newly available image, audio, video or command data.
 */
public interface NettouchListener{
	void notifyImgData();
	void notifyAudioData(int len);
	void notifyVideoData();
	void notifyCmdData();
}
