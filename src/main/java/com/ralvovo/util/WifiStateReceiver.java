/*
 * Watches Wi-Fi network-state broadcasts and finishes a switch once the device connects to the
 * target network. Only connected events that carry both a BSSID and a WifiInfo are considered; a
 * different SSID is just logged, and the wait continues. On a match it cancels the pending
 * timeout, stops listening, and then notifies the handler and the listener.
 */
package com.ralvovo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

class WifiStateReceiver extends BroadcastReceiver {

	final WifiSwitcher owner;

	WifiStateReceiver(WifiSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (mNetworkInfo != null) { 
				if (mNetworkInfo.isConnected()) { 
					String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
					WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
					if (bssid != null && wifiInfo != null) { 
						String msg = "Wifi changed: " + mNetworkInfo.toString() + "\n--" + wifiInfo.toString() + "\n--" + bssid;
						Log.i(WifiSwitcher.TAG, msg);
						// Android wraps SSIDs in quotes, so the reported SSID is stripped before
						// it is compared with the unquoted target.
						if (!owner.targetSsid.equals(owner.stripQuotes(wifiInfo.getSSID()))) { 
							Log.i(WifiSwitcher.TAG, "Not target SSID connected " + owner.targetSsid + "<->" +wifiInfo.getSSID() );
						}
						else {
							// Cancelling the timer first keeps a pending TimeoutTask from later
							// reporting onTimeout after the connection has succeeded.
							if (owner.switchTimer != null) {
								owner.switchTimer.cancel();
								owner.switchTimer = null;
							}
							owner.unregisterReceiver();
							owner.notifyHandler(msg);
							if (owner.listener != null){
								owner.listener.onConnected(wifiInfo.getSSID());
							}
						}
					}
				}
			}
		}
	}
}
