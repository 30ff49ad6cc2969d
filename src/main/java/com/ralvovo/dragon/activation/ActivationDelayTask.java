/*
 * Timer task scheduled after a successful activation; it posts finishing with result 0, then the
 * add-device message for a non-empty OPU id.
 */
package com.ralvovo.dragon.activation;

import com.ralvovo.cndragon.R;

import java.util.TimerTask;

class ActivationDelayTask extends TimerTask {
	final ActivationListener listener;
	final String opuId;
	
	ActivationDelayTask(ActivationListener listener, String opuId) {
		this.listener = listener;
		this.opuId = opuId;
	}
	
	@Override
	public void run() {
		listener.activity.finishWithResult(0);
		listener.activity.showAddDeviceOk(R.string.add_device_ok, opuId);
	}
}
