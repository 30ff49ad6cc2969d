/*
 * Callback contract delivering JPEG image frames with page counters, commands, audio and video
 * byte ranges.
 */
package com.ralvovo.nettouch;

public interface NettouchNotifier {

	void updateImage(int type, byte[] jpegBuffer, int offset, int jpegBufSize,
			int frameId, int curPage, int totalPageCount);

	void updateCmd(NettouchCommand cmd);

	void updateAudio(byte[] audioBuf, int offset, int len);

	void updateVideo(byte[] videoBuf, int len);
}
