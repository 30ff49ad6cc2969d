package com.ralvovo.avcodecwrapper;

/**
 * A utility class to decode and encode MPEG4 and H.264 frames using the
 * libavcodec.
 */
public class AVCodecWrapper {
	/**
	 * Native handle for the codec state; 0 means init failed. Every other native call takes this
	 * handle as its first argument.
	 */
	private native int init();
	private native void unInit(int context);
	private native int mpeg4Decode(int context, int width, int height, byte[] encodedFrame,
								   int offset, int length, int[] frame);
	private native int h264Decode(int context, int width, int height, byte[] encodedFrame,
								  int offset, int length, int[] frame);
	private native int mpeg4Encode(int context, int width, int height, byte[] frame,
								   int offset, int length, int flags, int dtime,
								   byte[] encodedFrame);
	private native int h264Encode(int context, int width, int height, byte[] frame,
								  int offset, int length, int flags, int dtime,
								  byte[] encodedFrame, byte[] frameOpt, boolean forceKeyFrame);
	private native int initwriter(int context, int width, int height,
								  int fps, int bitRate, String filename, int sampleRate, int channelCount);
	private native int closewriter(int context);
	private native int addvideowriteri(int context, int[] inbuf,
                                       int pixFmt, int width, int height, int dtsSec,
                                       int dtsUSec);
	private native int addvideowriterb(int context, byte[] inbuf,
									   int offset, int length, int dtsSec,
									   int dtsUSec);
	private native int addaudiowriter(int context, byte[] inbuf, int offset, int length);
	private native int getDecodedH264Width(int context);
	private native int getDecodedH264Height(int context);
	private native int getDecodedMpeg4Width(int context);
	private native int getDecodedMpeg4Height(int context);

	private int m_context;
	private int m_width = 640;
	private int m_height = 480;
	private boolean m_hasWriter;
	private boolean m_hasWriterFailedBefore;
	private String m_filename;
	private byte m_outOpt[] = new byte[1];

	/**
	 * Static, set once any instance initialises. Native calls also require the instance's own
	 * nonzero handle, so an instance whose init failed never calls into native code.
	 */
	static private boolean s_libLoaded = false;
	static {
		// If the first pair fails, both are reloaded under the alternate names. A failure on the
		// second pair is only printed, and construction later fails inside init().
		try {
			// load the ffmpeg library and its JNI wrapper
			System.loadLibrary("ffmpeg");
			System.loadLibrary("ffWrapper");
		} catch(Throwable e) {
			// retry with the "lib"-prefixed library names
			e.printStackTrace();
			try {
				System.loadLibrary("libffmpeg");
                System.loadLibrary("libffWrapper");
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	// constructor takes two arguments
	public AVCodecWrapper(int width, int height) {
		try {
			m_context = init();
			// Width and height are kept only when init returns a nonzero handle. Otherwise they
			// stay at the 640x480 defaults.
			if (m_context != 0) {
				m_width = width;
				m_height = height;
				s_libLoaded = true;
			}
		} catch (Throwable e) {
			m_context = 0;
		}
	}

	// This method cleans the native memory allocated during the init()
	public void destroyCodec() {
		// unInit is not guarded against a second call. m_context is not cleared afterwards, so
		// calling destroyCodec twice passes the same handle twice.
		if (s_libLoaded && m_context != 0) {
			try {
				unInit(m_context);
			} catch (Throwable e) {
			}
		}
	}

	// Interface method of Java to call decodeH264 functionality on the JNI side
	public int decodeH264(byte[] encodedFrame, int offset,
						  int length, int[] frame) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = h264Decode(m_context, m_width, m_height, encodedFrame, offset,
						length, frame);
				// -2 is passed through unchanged so callers can tell it apart from other failures.
				// Zero and every other non-positive value become -1.
				if (result != -2) {
					result = (result > 0) ? result : -1;
				}
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call decodeMpeg4 functionality on the JNI side
	public int decodeMpeg4(byte[] encodedFrame, int offset,
						   int length, int[] frame) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = mpeg4Decode(m_context, m_width, m_height, encodedFrame, offset,
						length, frame);
				if (result != -2) {
					result = (result > 0) ? result : -1;
				}
			} catch(Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call the mpeg4Encode functionality on the JNI side
	public int encodeMpeg4(byte[] frame, int offset, int length,
			int flags, int dtime, byte[] encodedFrame) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = mpeg4Encode(m_context, m_width, m_height, frame, offset,
						length, flags, dtime, encodedFrame);
				// A result of 0 bytes is reported as failure (-1), the same as any error.
				result = (result > 0) ? result : -1;
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call encodeH264 functionality on the JNI side
	public int encodeH264(byte[] frame, int offset, int length, int flags, int dtime, byte[] encodedFrame, boolean forceIframe) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			// The flag is reset before each encode so a failed call never reports the previous
			// frame's I-frame flag.
			m_outOpt[0] = 0;
			try {
				result = h264Encode(m_context, m_width, m_height, frame, offset,
						length, flags, dtime, encodedFrame, m_outOpt, forceIframe);
				result = (result > 0) ? result : -1;
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to check if the last encoded frame is an I frame
	public boolean isEncodedFrameIframe() {
		return m_outOpt[0] == 1;
	}

	// Interface method of Java to call initwriter functionality on the JNI side
	public int initWriter(int codecId, int bitRate, int frameRate, int sample_rate,
                          String filename, int width, int height) {
		int result = -1;
		int writer = 0;
		if (s_libLoaded && m_context != 0) {
			try {
				m_filename = filename;
				// The arguments are passed in the order codecId, bitRate, frameRate, sample_rate,
				// filename, width, height. The declared native order is width, height, fps,
				// bitRate, filename, sampleRate, channelCount, so the native side receives them
				// under those parameter names.
				writer = initwriter(m_context, codecId, bitRate, frameRate, sample_rate,
                        filename, width, height);
				// A writer counts as open only for a positive handle. A failure sets a flag that
				// stays set until closeWriter clears it.
				m_hasWriter = writer > 0;
				if (!m_hasWriter)
					m_hasWriterFailedBefore = true;
				// Returns 1 when the writer opened, 0 when it did not, and -1 when the library is
				// unavailable or the call threw.
				result = (writer > 0) ? 1 : 0;
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call closewriter functionality on the JNI side
	public int closeWriter() {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				// The flags are cleared even when the native close throws. Only the return value
				// (-1 instead of 0) shows the failure.
				closewriter(m_context);
				m_hasWriter = false;
				m_hasWriterFailedBefore = false;
				result = 0;
			} catch (Throwable e) {
				m_hasWriter = false;
				m_hasWriterFailedBefore = false;
			}
		}
		return result;
	}

	public boolean hasWriter() {
		return m_hasWriter;
	}

	public boolean hasWriterFailedBefore() {
		return m_hasWriterFailedBefore;
	}

	public String getFilename() {
		return m_filename;
	}

	// Interface method of Java to call addvideowriteri functionality on the JNI side
	public int addVideoWriterI(int[] inbuf, int pixFmt, int width,
			int height, int dtsSec, int dtsUSec) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				// The native result is returned as is, without the positive/-1 normalisation that
				// the codec calls apply.
				result = addvideowriteri(m_context, inbuf, pixFmt, width, height,
						dtsSec, dtsUSec);
			} catch (Throwable e) {

			}
		}
		return result;
	}

	// Interface method of Java to call addvideowriterb functionality on the JNI side
	public int addVideoWriterB(final byte[] inbuf, int offset,
							   int length, int dtsSec, int dtsUSec) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = addvideowriterb(m_context, inbuf, offset, length, dtsSec,
						dtsUSec);
			} catch (Throwable e) {

			}
		}
		return result;
	}

	// Interface method of Java to call the addaudiowriter functionality on the JNI side
	public int addAudioWriter(final byte[] inbuf, int offset, int length) {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = addaudiowriter(m_context, inbuf, offset, length);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call the getDecodedH264Width functionality on the JNI side
	public int getDecH264Width() {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = getDecodedH264Width(m_context);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call the getDecodedH264Height functionality on the JNI side
	public int getDecH264Height() {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = getDecodedH264Height(m_context);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call the getDecodedMpeg4Width functionality on the JNI side
	public int getDecMpeg4Width() {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = getDecodedMpeg4Width(m_context);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to call the getDecodedMpeg4Height functionality on the JNI side
	public int getDecMpeg4Height() {
		int result = -1;
		if (s_libLoaded && m_context != 0) {
			try {
				result = getDecodedMpeg4Height(m_context);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	// Interface method of Java to get width from the AVCodecWrapper
	public int getWidth() {
		return m_width;
	}

	// Interface method of Java to get height from the AVCodecWrapper
	public int getHeight() {
		return m_height;
	}

}
