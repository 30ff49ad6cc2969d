/*
 * Wraps a native iLBC codec. The constructor passes mode to native init and records success in a
 * static flag. encode and decode call the native routines only while that flag is set. Both
 * normalise every unusable outcome to -1, so callers test one value.
 */
package com.ralvovo.avcodecwrapper;

public class iLBCWrapper {
	/**
	 * Static, so the outcome of the most recent constructor call governs all instances.
	 */
	private static boolean s_libLoaded = false;
	
	static {
		try
		{
			System.loadLibrary("ilbcWrapper");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public iLBCWrapper(int mode) {
		try {
			init(mode);
			s_libLoaded = true;
		}
		catch (Throwable e) {
			s_libLoaded = false;
		}
	}

	private native void init(int mode);
	private native void reset();
	private native int ilbcEncode(byte pcm[], int pcmOffset, int length, byte bs[], int bsOffset);
	private native int ilbcDecode(byte bs[], int bsOffset, int length, byte pcm[], int pcmOffset);

	public void destroyCodec() {
        if (s_libLoaded) {
        	try {
    	        reset();
        	}
        	catch (Throwable e) {}
        }
	}

	/**
	 * Returns the native encode result. Zero, a negative result, a thrown error or an unloaded
	 * library all become -1, so a positive value is the only success.
	 */
	public int encode(byte pcm[], int pcmOffset, int pcmLen, byte bs[], int bsOffset) {
        int encLen = -1;
        
        if (s_libLoaded) {
        	try {
                System.out.println("--------------- iLBCWrapper.java encode() -1");
    	        encLen = ilbcEncode(pcm, pcmOffset, pcmLen, bs, bsOffset);
                System.out.println("--------------- iLBCWrapper.java encode() -2 encLen=" + encLen);
    	       
    	        if(encLen <= 0) {
    	        	encLen = -1;
    	        }
        	}
        	catch (Throwable e) {}
        }
        
		return encLen;
	}

	/**
	 * Same normalisation as encode: a native result of 0 or less, an exception, or an unloaded
	 * library gives -1.
	 */
	public int decode(byte bs[], int bsOffset, int bsLen, byte pcm[], int pcmOffset) {
        int decodeLen = -1;
        
        if (s_libLoaded) {
        	try {
    	        decodeLen = ilbcDecode(bs, bsOffset, bsLen, pcm, pcmOffset);
    	        
    	        if(decodeLen <= 0) {
    	        	decodeLen = -1;
    	        }
        	}
        	catch (Throwable e) {}
        }
		return decodeLen;
	}
}
