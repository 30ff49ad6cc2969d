/*
 * Passes MJPEG frames through unchanged, optionally dropping frames whose payload does not begin
 * with the JPEG start-of-image bytes FFD8 and end with the end-of-image bytes FFD9.
 */
package com.ralvovo.codec;

import android.util.Log;

import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.crypto.ByteUtil;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

public class MjpegDecoder extends AbstractDecoder {
	private boolean dropIncomplete = false;
	
	public MjpegDecoder(MediaConnectionManager mediaConnectionManager, CodecSettings codecSettings){
		super("MJPEG", mediaConnectionManager, codecSettings);
		
		// "fd": drop incomplete frames
		dropIncomplete = codecSettings.isSettingEnabled("fd");
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected boolean decodePacket(DataFrame frame) {
		// Frames need no decoding and are reported as decoded as they are.
		return true;
	}
	
	@Override
	public boolean acceptPacket(DataFrame frame) {
		boolean result = true;
		byte[] payload = frame.getPayload();
		int length = payload.length;
		// Both ends are converted on every call, even with dropping off; a payload under two bytes
		// makes the second copyOfRange throw.
		String soi = ByteUtil.toHex(Arrays.copyOfRange(payload, 0, 2));
		String eoi = ByteUtil.toHex(Arrays.copyOfRange(payload, length - 2, length));
		// Only frames with marker 1 are checked.
		if (dropIncomplete && frame.getMarker() == 1) {
			if (!(soi.equals("FFD8") && eoi.equals("FFD9"))) {
				Log.i("MJPEG", "Drop incomplete MJPEG frame");
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public boolean onPacketReceived(DataFrame frame) {
		return true;
	}

	@Override
	protected void onBeforeExecute(Thread thread, BlockingQueue queue, Runnable runnable) {
	}

	@Override
	protected void onAfterExecute(BlockingQueue queue, Runnable runnable, Throwable t) {
	}
}
