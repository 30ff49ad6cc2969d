/*
 * Wraps native G.726 audio encoding and decoding around a per-instance native context handle that
 * the constructor creates for 16000 Hz, 2 channels. The encode and decode calls pass that handle
 * along with the caller's own rate and channel count. They run only while the shared static flag
 * is set and the handle is nonzero, and they return -1 for any failure; after clear, both return
 * -1.
 */
package com.ralvovo.avcodecwrapper;

public class AdpcmWrapper {
	private native int init(int sampleRate, int channels);
	private native void unInit(int context);
	private native int g726Decode(int context, int sampleRate, int channels,
								  byte[] inputBuffer, int offset, int length, byte[] outputBuffer);
	private native int g726Encode(int context, int sampleRate, int channels,
								  byte[] inputBuffer, int offset, int length, byte[] outputBuffer);

	private int m_context;
	static private boolean s_libLoaded = false;

	static {
		try {
			System.loadLibrary("ffmpeg");
			System.loadLibrary("adpcmWrapper");
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public AdpcmWrapper() {
		try {
			// m_context still holds its default 0 here. If the native library did not load, this
			// first native call throws, and the catch leaves the context at 0.
			unInit(m_context);
			m_context = init(16000, 2);
			if (m_context != 0) {
				s_libLoaded = true;
			}
		} catch (Throwable e) {
			m_context = 0;
		}
	}

	public int decodeG726(int sampleRate, int channels, byte[] inputBuffer, int offset,
						  int length, byte[] outputBuffer) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = g726Decode(m_context, sampleRate, channels, inputBuffer, offset,
						length, outputBuffer);
				// Zero, negative and thrown results all end up as -1, so callers check only for
				// -1.
				result = (result > 0) ? result : -1;
			} catch(Throwable e) {
			}
		}
		return result;
	}

	public int encodeG726(int sampleRate, int channels, byte[] inputBuffer, int offset, int length, byte[] outputBuffer) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = g726Encode(m_context, sampleRate, channels,
						inputBuffer, offset, length, outputBuffer);
				result = (result > 0) ? result : -1;
			} catch (Throwable e) {
			}
		}
		return result;
	}

	public void clear() {
		if (s_libLoaded && m_context != 0) {
			try {
				unInit(m_context);
			} catch (Throwable e) {
			}
			m_context = 0;
		}
	}
}
