package com.ralvovo.dragon.device;

/**
 * Shows the siren delay from SIREN_DELAY.
 */
class OpuTitleRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;
	final String seconds;

	OpuTitleRunnable(OGDeviceModifyOpuActivity activity, String seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	public void run() {
		activity.delayNameText.setText(activity.formatDelay(seconds));
	}
}
