package com.ralvovo.dragon.device;

/**
 * Closes the screen once its OPU is removed.
 */
class OpuFinishRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;

	OpuFinishRunnable(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
