/*
 * Sets the given value as the text of the activity's wifiNetworkName view when run.
 */
package com.ralvovo.dragon.device;

class IpcamNameTextRunnable implements Runnable {

	IpcamNameTextRunnable(OGDeviceModifyIpcamActivity activity, String value) {
		this.activity = activity;
		this.name = value;
	}

	final String name;
	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		activity.wifiNetworkName.setText(name);
	}
}
