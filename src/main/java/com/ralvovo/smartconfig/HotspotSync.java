package com.ralvovo.smartconfig;

import android.util.Log;

/**
 * Execute native Hotspot Sync via native JNI API, SmartConfigClient.nativeHotspotSync().
 */
public class HotspotSync extends SmartConfigTask
{
	private static final String TAG = HotspotSync.class.getSimpleName();

	String ssid;
	String password;
	String token;
	String key;
	int mode;

	/**
	 * Constructor with required parameters.
	 * @param s ssid.
	 * @param w password.
	 * @param t token.
	 * @param k key.
	 * @param m mode.
	 */
	public HotspotSync(String s, String w, String t, String k, int m)
	{
		ssid = s;
		password = w;
		token = t;
		key = k;
		mode = m;
	}

	/**
	 * Runs the native hotspot sync.
	 * @return true when the native call returns a non-negative result.
	 */
	public boolean execute()
	{
		// check parameters
		if (org.apache.commons.lang.StringUtils.isBlank(ssid) ||
			org.apache.commons.lang.StringUtils.isBlank(token)||
			org.apache.commons.lang.StringUtils.isBlank(key))
		{
			Log.e(TAG, "One of the hotspot sync parameter is blank, abort execution!!");
		}
		// A blank ssid, token or key is only logged. Token and key fill the native hostInfo and
		// serverIp parameters, and mode fills serverPort.
		int result = SmartConfigClient.getInstance().nativeHotspotSync(ssid, password, token, key, mode);
		return result >= 0;
	}

	/**
	 * Cancel the ongoing execution.
	 */
	public void cancel()
	{
		// Goes to the shared client, not to this task alone.
		SmartConfigClient.getInstance().nativeCancel();
	}
}
