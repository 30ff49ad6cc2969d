/*
 * Finishes the ipcam modify activity when run.
 */
package com.ralvovo.dragon.device;

class IpcamFinishRunnable implements Runnable {

	IpcamFinishRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		activity.finish();
	}
}
