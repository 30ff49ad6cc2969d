package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;

/**
 * Shows the locator update interval, by its label when the value is one of the listed keys.
 */
class SensorIntervalRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;
	final String interval;

	SensorIntervalRunnable(OGDeviceModifySensorActivity activity, String interval) {
		this.activity = activity;
		this.interval = interval;
	}

	public void run() {
		String[] keys = activity.getResources().getStringArray(R.array.locator_interval_key_list);
		String[] labels = activity.getResources().getStringArray(R.array.locator_interval_display_list);
		String text = interval;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(interval)) {
				text = labels[i];
				break;
			}
		}
		activity.intervalValueText.setText(text);
	}
}
