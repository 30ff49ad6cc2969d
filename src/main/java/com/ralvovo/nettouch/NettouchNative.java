/*
 * Thin Java wrappers around native functions in the nettouchWrapper library, which the static
 * block loads once per class. Each public method calls its native counterpart only when that load
 * succeeded, catches any Throwable and returns a default, usually 0, which callers cannot tell
 * apart from a native 0. join returns -1 instead, since its caller treats any value of 0 or more
 * as success. A static flag shared by all instances keeps init from running again until
 * uninitialize succeeds.
 */
package com.ralvovo.nettouch;

import android.graphics.Bitmap;

public class NettouchNative {

	private final static String TAG = "NetJava";
	/**
	 * Set by the static block; when false, every public method skips its native call and returns
	 * its default.
	 */
	private static boolean s_libLoaded = false;
	/**
	 * Static, so native init runs once until uninitialize clears it.
	 */
	private static boolean s_cxInitOnce = false;
	
	/**
	 * Because s_cxInitOnce is static, finalizing any instance resets it for every instance.
	 */
	@Override
	protected void finalize() {
		try {
			uninitialize();
		} catch (Throwable e) {
		}
	}

	// ////////////////////////////////////////////////////
	// JNI methods

	static {
		try {
			System.loadLibrary("nettouchWrapper");
			s_libLoaded = true;
		} catch (Throwable e) {
			e.printStackTrace();
			s_libLoaded = false;
		}
	}

	// ////////////////////////////////////////////////////
	// Wrapper methods

	private native void startEventLoop();
	
	private native int init();

	private native int setCallback(NettouchListener listener);

	private native int connectToNettouchServer(String host, int port,
			String key, String pwd);

	private native int joinMeeting(long mid);

	private native int closeMeeting(long mid);
	
	private native int sendKeepAlive();
	
	private native int sendChat(String msg, long mid);

	private native int sendPrivateChat(String msg, long recipientMasterId, String to, byte chatType);

	private native int unInit();

	private native int getImgBuf(byte[] imgBuf, int[] size);

	private native int createBitmap(int mode, byte[] pixels, int colorDepth, int sourceWidth,
			int destWidth, int destHeight, int scaleMode, Bitmap bitmap);

	private native int getCmdData(NettouchCommand cmd);

	private native int startWebcam(long mid, String uname, byte uid);

	private native int stopWebcam(long mid, String uname, byte uid);

	private native int startAudio(long mid, String uname, byte uid);

	private native int stopAudio(long mid, String uname, byte uid);
	
	private native int startAudioSend(long mid, String uname, byte uid);
	
	private native int stopAudioSend(long mid, String uname, byte uid);	
	
	private native int getVideoBuf(byte[] buf);

	private native int getAudioBuf(byte[] buf);
	
	private native int pollDesktop(long mid, String uname, byte uid);
	
	private native int sendAudioData(byte audioBuf[], int dataLen);



	
	// ////////////////////////////////////////////////////
	// Public methods

	public int initialize() {
		int ret = 0;
		try {
			if (s_libLoaded) {
				if (s_cxInitOnce) {
					ret = 1;
				} else {
					ret = init();
					s_cxInitOnce = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}

	// set the callback to the listener
	public int setListener(NettouchListener listener) {
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = setCallback(listener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * userCode is passed as the native pwd argument; a missing library or thrown error yields 0,
	 * which the manager treats as failure because it needs 1.
	 */
	public int connect(String server, int port, String userID, String userCode) {
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = connectToNettouchServer(server, port, userID, userCode);
			}
		} catch (Throwable e) {
		}
		
		return ret;
	}

	public void startEvent() {
		try {
			if (s_libLoaded) {
				startEventLoop();
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Starts at -1 rather than 0 so a missing library or thrown error reads as failure to the
	 * manager's ret >= 0 check.
	 */
	public int join(long mid) {
		int ret = -1;
		try {
			if (s_libLoaded) {
				ret = joinMeeting(mid);
			}
		} catch (Throwable e) {
		}
		
		return ret;
	}

	public int keepAlive() {
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = sendKeepAlive();
			}
		} catch (Throwable e) {
		}

		return ret;
	}

	/**
	 * A null to sends to the whole meeting and ignores chatType; otherwise mid is passed as
	 * recipientMasterId together with to and chatType.
	 */
	public int sendChatTo(String msg, long mid, String to, byte chatType) {
		int ret = 0;
		try {
			if (s_libLoaded) {
				if (to == null)
					ret = sendChat(msg, mid);
				else
				{
					ret = sendPrivateChat(msg, mid, to, chatType);
				}
			}
		} catch (Throwable e) {
		}

		return ret;
	}

	public int stopMeeting(long mid) {
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = closeMeeting(mid);
			}
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * The flag is cleared only if unInit returns normally; if it throws, the flag stays set and
	 * initialize keeps skipping init.
	 */
	public void uninitialize() {
		
		try {
			if (s_libLoaded) {
				unInit();
				s_cxInitOnce = false;
			}
		} catch (Throwable e) {
		}
	}

	public int getSharingImg(byte[] imgBuf, int[] size) {
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = getImgBuf(imgBuf, size);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int generateBitmap(int mode, byte[] pixels, int colorDepth, int sourceWidth,
			int destWidth, int destHeight, int scaleMode, Bitmap bitmap) {
		int ret = 0;
		
		try {
			if (s_libLoaded) {
				ret = createBitmap(mode, pixels, colorDepth, sourceWidth, destWidth, destHeight,
						scaleMode, bitmap);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
			
		return ret;
	}

	/**
	 * Returns getCmdData's result as is; NettouchManager acts only on a value of 1.
	 */
	public int getNettouchCommand(NettouchCommand cmd) {
		int cmdLen = 0;

		try {
			if (s_libLoaded) {
				cmdLen = getCmdData(cmd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return cmdLen;
	}

	/**
	 * listen picks startWebcam or stopWebcam; uid is narrowed to a byte, keeping its low 8 bits,
	 * so 300 becomes 44 and 200 becomes -56.
	 */
	public int viewWebcam(boolean listen, long mid, String uname, int uid) {
		int chkStartWebcam = 0;

		try {
			if (s_libLoaded) {
				if (listen)
					chkStartWebcam = startWebcam(mid, uname, (byte) uid);
				else
					chkStartWebcam = stopWebcam(mid, uname, (byte) uid);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return chkStartWebcam;
	}

	public int listenAudio(boolean listen, long mid, String uname, int uid) {
		int chkStartAudio = 0;

		try {
			if (s_libLoaded) {
				if (listen)
					chkStartAudio = startAudio(mid, uname, (byte) uid);
				else
					chkStartAudio = stopAudio(mid, uname, (byte) uid);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return chkStartAudio;
	}
	
	/**
	 * Same start/stop choice and byte narrowing of uid as viewWebcam, for the local user's
	 * outgoing audio.
	 */
	public int sendAudioCmd(boolean listen, long mid, String uname, int uid) {
		int chkCode = 0;

		try {
			if (s_libLoaded) {
				if (listen)
					chkCode = startAudioSend(mid, uname, (byte) uid);
				else
					chkCode = stopAudioSend(mid, uname, (byte) uid);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return chkCode;
	}
	
	public int sendAudioBuf(byte audioBuf[], int dataLen) {
		int chkCode = 0;
		
		try {
			if (s_libLoaded) {
				chkCode = sendAudioData(audioBuf, dataLen);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return chkCode;
	}

	/**
	 * Returns the number of bytes written into videoBuf; 0 makes the manager skip the frame.
	 */
	public int getVideoBuffer(byte videoBuf[]) {
		int bufLen = 0;
		
		try {
			if (s_libLoaded) {
				bufLen = getVideoBuf(videoBuf);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return bufLen;
	}

	public int getAudioBuffer(byte audioBuf[]) {
		int bufLen = 0;
		
		try {
			if (s_libLoaded) {
				bufLen = getAudioBuf(audioBuf);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return bufLen;
	}
	
	/**
	 * Calls pollDesktop with the presenter's name and byte-narrowed uid; 0 on missing library or
	 * error.
	 */
	public int requestFullImageUpdate(long mid, String uname, int uid)
	{
		int ret = 0;
		try {
			if (s_libLoaded) {
				ret = pollDesktop(mid, uname, (byte) uid);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return ret;		
	}
}
