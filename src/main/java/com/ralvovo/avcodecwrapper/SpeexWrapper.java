/*
 * Declares native Speex encoder and decoder bindings with no Java-side state or checks. The static
 * block loads the library without a catch, so a missing library makes class initialisation fail.
 */
package com.ralvovo.avcodecwrapper;

public class SpeexWrapper {
	static {
		System.loadLibrary("speex");
	}

	public native int Jget(byte[] data);
	public native int Jput(byte[] data, int offset);
	public native int Jencode(byte[] data, int offset, byte[] spxData);
	public native void initEncoder(int channel, int sampleRate, int quality, int complexity);
	public native int getframesize();
	public native int setTimeStamp(int timestamp);
	public native int Encode(byte[] data, int offset, byte[] spxData);
	public native int Decode(byte[] encData, int offset, byte[] decData);
	public native void destroyEncoder();
	

}
