package com.ralvovo.dragon.device;

/**
 * Closes the screen once its sensor is removed.
 */
class SensorFinishRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorFinishRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
