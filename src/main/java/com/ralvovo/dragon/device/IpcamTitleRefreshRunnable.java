/*
 * Copies the activity's deviceName into both the name view and the action bar title. The name is
 * read when the task runs, not when it is created.
 */
package com.ralvovo.dragon.device;

class IpcamTitleRefreshRunnable implements Runnable {
	IpcamTitleRefreshRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		activity.deviceNameView.setText(activity.deviceName);
		activity.actionBar.setTitle(activity.deviceName);
	}
}
