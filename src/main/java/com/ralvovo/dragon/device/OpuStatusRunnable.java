package com.ralvovo.dragon.device;

/**
 * Shows the number of days logs are kept, from SAVE_DAYS.
 */
class OpuStatusRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;
	final String days;

	OpuStatusRunnable(OGDeviceModifyOpuActivity activity, String days) {
		this.activity = activity;
		this.days = days;
	}

	public void run() {
		activity.videoGramNameText.setText(activity.formatDays(days));
	}
}
