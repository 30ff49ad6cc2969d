package com.ralvovo.smartconfig;

/**
 * Smart-config run over a hotspot sync: the Wi-Fi ssid and password, the token and key handed to
 * the device, and the mode.
 */
public class SmartConfigData extends SmartConfigSession
{
	private final HotspotSync sync;

	public SmartConfigData(String ssid, String password, String token, String key, int mode)
	{
		sync = new HotspotSync(ssid, password, token, key, mode);
	}

	@Override
	public boolean start()
	{
		return sync.execute();
	}

	@Override
	public void cancel()
	{
		sync.cancel();
	}
}
