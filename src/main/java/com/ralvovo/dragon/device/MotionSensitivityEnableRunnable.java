/*
 * Enables or disables the sensitivity controls as one group. The layout background switches
 * between the normal and disabled rounded-corner drawables, and the seek bar and PIR toggle follow
 * the same flag.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;

class MotionSensitivityEnableRunnable implements Runnable {
	MotionSensitivityEnableRunnable(OGMotionSensitivityModifyActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	final OGMotionSensitivityModifyActivity activity;
	final boolean enabled;

	@Override
	public void run() {
		activity.sensitivityLayout.setBackgroundResource(enabled ? R.drawable.roundedcorner : R.drawable.roundedcorner_disabled);
		activity.sensitivitySeekBar.setEnabled(enabled);
		activity.pirToggle.setEnabled(enabled);
	}
}
