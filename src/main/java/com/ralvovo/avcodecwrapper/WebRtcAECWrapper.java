/*
 * Wraps a native echo-cancellation library. The constructor runs native init and records in a
 * static flag whether it succeeded. Each public method calls its native counterpart only while
 * that flag is set, and swallows anything thrown. setPlayback and setCapture report -1 whenever
 * the native call is skipped or fails.
 */
package com.ralvovo.avcodecwrapper;

public class WebRtcAECWrapper {
	/**
	 * Static, so the outcome of the most recent constructor call governs every instance.
	 */
	private static boolean s_libLoaded = false;
	
	static {
		try
		{
			System.loadLibrary("webrtcaecWrapper");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	public WebRtcAECWrapper() {
		try {
			init();
			s_libLoaded = true;
		}
		catch (Throwable e) {
			s_libLoaded = false;
		}
	}
	
	private native int init();
	private native int reset();
	private native int setPlaybackData(byte[] inDataBuff, int iOffset, int iDataLen);
	private native int setCaptureData(byte[] inDataBuff, int iOffset, int iDataLen, byte[] cleanDataBuff, int str_delay_in_ms);

	public void destroyCodec() {
        if (s_libLoaded) {
        	try {
    	        reset();
        	}
        	catch (Throwable e) {}
        }
	}

	/**
	 * Returns the native status, or -1 when the library is not loaded or the call throws.
	 */
	public int setPlayback(byte[] inDataBuff, int iOffset, int iDataLen) {
        int status = -1;
        
        if (s_libLoaded) {
        	try {
    	        status = setPlaybackData(inDataBuff, iOffset, iDataLen);
        	}
        	catch (Throwable e) {}
        }
        
        return status;
	}

	public int setCapture(byte[] inDataBuff, int iOffset, int iDataLen, byte[] cleanDataBuff, int str_delay_in_ms) {
        int status = -1;
        
        if (s_libLoaded) {
        	try {
    	        status = setCaptureData(inDataBuff, iOffset, iDataLen, cleanDataBuff, str_delay_in_ms);
        	}
        	catch (Throwable e) {}
        }
        
        return status;
	}
}
