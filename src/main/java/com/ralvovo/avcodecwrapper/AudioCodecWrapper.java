/*
 * Declares native bindings into the webrtc-codecs library for echo cancellation, voice activity
 * detection and noise suppression, and for encoding and decoding with a codec chosen by an integer
 * type. All processing state lives on the native side. The three public flags are plain fields
 * that nothing in this class reads or sets.
 */
package com.ralvovo.avcodecwrapper;

import android.content.Context;

public class AudioCodecWrapper {
    static {
        try {
            System.loadLibrary("webrtc-codecs");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Values passed as codecType to Encode and Decode; they are not final, so callers can reassign
     * them.
     */
    public static int CODDEC_G711 = 1;
    public static int CODDEC_G722 = 2;
    public static int CODDEC_OPUS = 3;
    public static int CODDEC_ILBC = 4;
    public static int CODDEC_ISAC = 5;

    public native int EnableAEC(boolean enable);
    public native int EnableVAD(boolean enable);
    public native int EnableNS(boolean enable);

    public native int DoNS(byte[] data, int channelConfig, byte[] result);
    public native int DoVADCheck(byte[] data,int dataCount );
    public native int DoAECOutput(byte[] speaker , int datacount );
    public native int DoAECInput(byte[] mic , int datacount ,byte data[],byte result[],int channelConfig);

    public native int Encode( int codecType, byte[] encData, int size, byte[] result);
    public native int Decode( int codecType, byte[] encData, int channelConfig , byte[] result);
    public native void init(int sampleRate , int packFrameSize , Context context);
    public native void reset();

    public boolean aecEnabled = false;
    public boolean vadEnabled = false;
    public boolean nsEnabled = false;

}
