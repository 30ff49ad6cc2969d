/*
 * Audio and video on/off status codes, each a distinct power of two.
 */
package com.ralvovo.nettouch;

public final class NettouchCommand$StatusChanged {
	  public static final int AUDIO_ON = 1;
	  public static final int AUDIO_OFF = 2;
	  public static final int VIDEO_ON = 4;
	  public static final int VIDEO_OFF = 8;
}
