package com.ralvovo.util;

/**
 * Only one of the two methods is called for each switch started with a timeout.
 */
public interface WifiSwitchListener {
	// switching AP successfully
	void onConnected(String ssid);
	// connect AP timeout failed
	void onTimeout();
	
}
