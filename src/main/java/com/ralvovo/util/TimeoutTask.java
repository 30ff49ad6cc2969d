/*
 * Timer task that stops listening for Wi-Fi changes and reports onTimeout when the wait runs out.
 */
package com.ralvovo.util;

import java.util.TimerTask;

class TimeoutTask extends TimerTask{
	final WifiSwitcher owner;
	TimeoutTask(WifiSwitcher owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		// Stop waiting for the connection
		owner.unregisterReceiver();
		if (owner.listener != null) {
			owner.listener.onTimeout();
		}
	}
}
