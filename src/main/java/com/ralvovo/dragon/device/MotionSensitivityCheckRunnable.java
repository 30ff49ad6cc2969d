/*
 * Sets the activity's PIR toggle to the checked state captured at construction, without touching
 * its enabled state.
 */
package com.ralvovo.dragon.device;

class MotionSensitivityCheckRunnable implements Runnable {
	MotionSensitivityCheckRunnable(OGMotionSensitivityModifyActivity activity, boolean checked) {
		this.activity = activity;
		this.checked = checked;
	}

	final OGMotionSensitivityModifyActivity activity;
	final boolean checked;

	@Override
	public void run() {
		activity.pirToggle.setChecked(checked);
	}

}
