/*
 * Bridges a native audio record and playback library to Java. Native methods set it up, record,
 * play, and encode or decode audio. Putarray hands each recorded buffer to registered Observers,
 * and Fetcharray supplies playback buffers taken from the public audioqueue. The increment counter
 * is shared by both paths and only throttles logging.
 */
package com.ralvovo.avcodecwrapper;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Observable;

public class WebRTCRecPlay extends Observable {

	/**
	 * Counts Fetcharray calls and is never advanced by Putarray, so Putarray logs only when the
	 * fetch count is a multiple of 10.
	 */
	int increment = 0;

	public native void init(Context context, Object wcsObject);

	FileOutputStream output;

	static {
		// If the library fails to load, the error is only printed, so class loading succeeds and a
		// later native call throws UnsatisfiedLinkError instead.
		try {
			System.loadLibrary("webrtcrecplay");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public native int Play(String outfile, boolean broadcasterEnabled);

	public native int Record(String infile, boolean broadcasterEnabled);

	public native void EnableAEC(boolean enableAEC, int aggLevel);

	public native void EnableNS(boolean enableNS);

	public native void Setup(int capabilities, int numCodecs, boolean plEnabled);

	public native void Sendtojni(byte[] data, int size);

	public native int Encode(int bitrate, byte[] data, int size, byte[] encoded);

	public native int Decode(int decode, byte[] encoded, int size, byte[] data);

	public native void reset();

	public void Putarray(byte[] data) {
		if (increment%10 == 0) {
			Log.d("WebRTCRecPlay", "recorded new : " + data.length);
		}
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// object is marked changed.
		if (data != null) {
			setChanged();
			try {
				notifyObservers(data);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public LinkedList audioqueue = new LinkedList();

	/**
	 * Copies the oldest queued array into data and returns 0, or returns -1 when the queue is
	 * empty. data must be at least as long as that array, or arraycopy throws.
	 */
	public int Fetcharray(byte[] data) {

		increment = increment+1;
		if (increment%100 == 0) {
			Log.d("WebRTCRecPlay", "play fetch new : " + audioqueue.size());
		}
		if (audioqueue.size() > 0) {
			byte[] dataarray = (byte[]) audioqueue.remove();
			System.arraycopy(dataarray, 0, data, 0, dataarray.length);

			// drop the backlog when playback falls too far behind
			if (audioqueue.size() > 100) {
				// With 102 arrays queued, one is taken and 101 remain, so all 101 are discarded.
				audioqueue.clear();
			}
			return 0;
		}
		return -1;
	}
}
