/*
 * Adapts CountDownTimer to CountdownController: each tick stores the remaining time on the
 * controller and refreshes its label, and the finish calls onTimerFinished.
 */
package com.ralvovo.dragon.adapter;

import android.os.CountDownTimer;

class CountdownTimerImpl extends CountDownTimer {
	final CountdownController owner;

	CountdownTimerImpl(CountdownController controller, long start, long remaining) {
		super(start, remaining);
		this.owner = controller;
	}

    @Override
    public void onTick(long remaining) {
        owner.remainingMillis = remaining;
        owner.updateLabel(remaining);
    }

    @Override
    public void onFinish() {
        owner.onTimerFinished();
    }

}
