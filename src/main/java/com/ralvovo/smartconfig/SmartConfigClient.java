/*
 * Lazily created singleton exposing the native hotspot sync and cancel calls; smart_config is
 * loaded once during class initialization.
 */
package com.ralvovo.smartconfig;

/**
 * Smart Config Client Java API.
 */
public class SmartConfigClient
{
	static {
		System.loadLibrary("smart_config");
	}

	private static SmartConfigClient instance = null;

	/**
	 * Synchronized, so concurrent first calls create one instance.
	 */
	public static synchronized SmartConfigClient getInstance()
	{
		if (instance == null)
		{
			instance = new SmartConfigClient();
		}

		return instance;
	}

	// Native Java APIs
	public native int nativeHotspotSync(String ssid, String pswd, String hostInfo, String serverIp, int serverPort);
	public native void nativeCancel();
}
