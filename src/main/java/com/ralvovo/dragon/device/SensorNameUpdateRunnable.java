package com.ralvovo.dragon.device;

/**
 * Shows the new name from RENAME_DEVICE in the name row and the title.
 */
class SensorNameUpdateRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorNameUpdateRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.deviceNameText.setText(activity.deviceName);
		activity.actionBar.setTitle(activity.deviceName);
	}
}
