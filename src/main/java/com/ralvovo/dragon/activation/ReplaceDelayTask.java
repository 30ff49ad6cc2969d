/*
 * Timer task scheduled after a successful replace; it posts finishing with result 0, then the
 * token-updated message for a non-empty id.
 */
package com.ralvovo.dragon.activation;

import com.ralvovo.cndragon.R;

import java.util.TimerTask;

class ReplaceDelayTask extends TimerTask {
	final ActivationListener listener;
	final String uid;

	ReplaceDelayTask(ActivationListener listener, String uid) {
		this.listener = listener;
		this.uid = uid;
	}

	@Override
	public void run() {
		listener.activity.finishWithResult(0);
		listener.activity.showAddDeviceOk(R.string.token_updated, uid);
	}
}
