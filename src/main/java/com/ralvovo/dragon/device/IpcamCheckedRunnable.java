/*
 * Checks the live-stream toggle only when the value is exactly "1" and unchecks it otherwise; a
 * null value throws and leaves the toggle as it was.
 */
package com.ralvovo.dragon.device;

class IpcamCheckedRunnable implements Runnable {
	IpcamCheckedRunnable(OGDeviceModifyIpcamActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	final String value;
	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		try {
			activity.liveStreamButton.setChecked(value.equals("1"));
		} catch (Exception ex) {
		}
	}
}
