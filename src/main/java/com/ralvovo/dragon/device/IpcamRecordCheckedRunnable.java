/*
 * Sets the continuous-record toggle, checked only for "1". The storage_unavailable message is
 * shown only if streamReset was already true, and the flag is then set, so a run while it is false
 * stays silent.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;

class IpcamRecordCheckedRunnable implements Runnable {
	IpcamRecordCheckedRunnable(OGDeviceModifyIpcamActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	final String value;
	final OGDeviceModifyIpcamActivity activity;

	public void run() {
		try {
			activity.continueRecordButton.setChecked(value.equals("1"));
			if (activity.streamReset) {
				activity.showMessage(R.string.storage_unavailable);
			}
			activity.streamReset = true;
		} catch (Exception ex) {
		}
	}
}
