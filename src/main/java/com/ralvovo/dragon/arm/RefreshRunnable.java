/*
 * Holds one activity and defers to it on each run, so a single activity call can be handed to code
 * that accepts a Runnable.
 */
package com.ralvovo.dragon.arm;

/**
 * <code>Runnable</code> that calls <code>openPhoneVerify()</code> on <code>OGArmActivity</code>.
 *
 */
class RefreshRunnable implements Runnable {
	final OGArmActivity activity;

	RefreshRunnable(OGArmActivity paramOGArmActivity) {
		activity = paramOGArmActivity;
	}

	@Override
	public void run() {
		activity.openPhoneVerify();
	}
}
