package com.ralvovo.dragon.device;

/**
 * Posted for the trio status text, which this screen does not show.
 */
class SensorNoOpRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorNoOpRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	public void run() {
	}
}
