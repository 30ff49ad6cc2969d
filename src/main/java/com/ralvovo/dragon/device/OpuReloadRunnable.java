package com.ralvovo.dragon.device;

/**
 * Redraws the rows on the UI thread.
 */
class OpuReloadRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;

	OpuReloadRunnable(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.openLogin();
	}
}
