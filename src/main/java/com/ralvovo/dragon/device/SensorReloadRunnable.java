package com.ralvovo.dragon.device;

/**
 * Redraws the rows on the UI thread.
 */
class SensorReloadRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorReloadRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateViews();
	}
}
