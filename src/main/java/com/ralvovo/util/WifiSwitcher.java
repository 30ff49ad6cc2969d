/*
 * Switches the device's Wi-Fi back to a remembered network and reports the result asynchronously.
 * switchToSavedAp looks up the saved SSID among the configured networks. connectToNetwork then
 * enables that network, starts an optional TimeoutTask and registers a WifiStateReceiver before
 * reconnecting. Whichever fires first, the receiver on reaching targetSsid or the timer,
 * unregisters the receiver and calls the listener; both reach back into this object's
 * package-level fields.
 */
package com.ralvovo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Timer;

public class WifiSwitcher {

	public static final String TAG = WifiSwitcher.class.getSimpleName();
	private WifiManager wifiManager;
	/**
	 * This flag guards register and unregister, since Android throws when asked to unregister a
	 * receiver that is not registered.
	 */
	private Boolean receiverRegistered = false;
	private Handler handler;

	String targetSsid;
	/**
	 * Unquoted SSID to return to; when it is null, switchToSavedAp does nothing and returns false.
	 */
	String savedSsid;
	Timer switchTimer;
	Context context;
	WifiSwitchListener listener;
	private BroadcastReceiver stateReceiver = new WifiStateReceiver(this); 

	public WifiSwitcher(Context ctx) {
		this.context = ctx;
		wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
	}
	
	public WifiSwitcher(Context ctx, Handler handler) {
		this.context = ctx;
		wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		this.handler = handler;
	}

	public String getCurrentSsid() {
		String ssid = null;
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			ssid = stripQuotes(info.getSSID());
		}
		return ssid;
	}

	/**
	 * Returns true only when a connection attempt was started; it returns false when no SSID is
	 * saved, the device is already on it, or no configured network matches.
	 */
	public boolean switchToSavedAp(WifiSwitchListener listener, long timeout)  {
		boolean success = false;
		if (savedSsid == null) {
			Log.i(TAG, "No AP saved");
		} else if (savedSsid.equals(getCurrentSsid())) {
			Log.i(TAG, "Same AP no need to switch");
		} else {
			// Find AP with saved SSID
			List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
			if (wifiList != null) {
				int ap = -1;
				for (WifiConfiguration wifi : wifiList) {
					if (savedSsid.equals(stripQuotes(wifi.SSID))) { 
						ap = wifi.networkId; // Use the first found network for SSID
						break;
					}
				}
				if (ap != -1) {
					Log.i(TAG, "Switch back to " + savedSsid);
					targetSsid = savedSsid;
					// Switch to the SSID
					success = connectToNetwork(ap, listener, timeout);
				} else {
					Log.i(TAG, "SSID not found: " + savedSsid);
				}
			} else {
				Log.i(TAG, "No saved configuration found");
			}				
		} 
		return success;
	}

	/**
	 * Any earlier receiver is unregistered first. The timer, receiver and listener are all set
	 * before reconnect so that no state event is missed. The method returns true even if reconnect
	 * reports failure, leaving the outcome to the receiver or the timeout.
	 */
	private boolean connectToNetwork(int network, WifiSwitchListener listener, long timeout) {
		boolean success = false;
		unregisterReceiver();
		if (!wifiManager.enableNetwork(network, true)) {
			Log.i(TAG, "Enable network failed");
		} else if (!wifiManager.saveConfiguration()) {
			Log.i(TAG, "Save network failed");
		} else {
			// A timeout of zero or less starts no timer, so only a matching connection ends the
			// wait.
			if (timeout > 0) {
				switchTimer = new Timer();
				switchTimer.schedule(new TimeoutTask(this), timeout);
			}
			registerReceiver();
			setListener(listener);
			if (!wifiManager.reconnect())  {
				Log.i(TAG, "Reconnect failed");
			} 
			success = true;
		}		
		return success;
	}

	public DhcpInfo getDhcpInfo() {
		return wifiManager.getDhcpInfo();
	}

	public void setListener(WifiSwitchListener listener) {
		this.listener = listener;
	}

	public void registerReceiver() {
		if (!receiverRegistered) { 		// Wait for connected
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); 
			context.registerReceiver(stateReceiver, filter); 
			receiverRegistered = true;
		}
	}

	public void unregisterReceiver() {
		if (receiverRegistered) {
			context.unregisterReceiver(stateReceiver);
			receiverRegistered = false;
		}       
	}

	/**
	 * Removes one pair of surrounding double quotes, so "Home" becomes Home while Home stays
	 * unchanged.
	 */
	String stripQuotes(String s){
		String ret = null;
		if (s == null) {
			// null remains null
		} else if (s.startsWith("\"") && s.endsWith("\"")) {
			ret = s.substring(1,s.length()-1);
		} else {
			ret = s;
		}
		return ret;
	}

	/**
	 * Sends message code 1 with the text as obj; it does nothing when the switcher was built
	 * without a handler.
	 */
	final void notifyHandler(String message) {
		if (handler != null){
			Message msg = handler.obtainMessage(1, message);
			handler.sendMessage(msg);
		}
	}
}
