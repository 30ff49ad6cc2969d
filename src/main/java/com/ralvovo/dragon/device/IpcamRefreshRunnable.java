/*
 * Asks the ipcam modify activity to reset its layout when run.
 */
package com.ralvovo.dragon.device;

class IpcamRefreshRunnable implements Runnable {

	IpcamRefreshRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		activity.resetLayout();
	}
}
