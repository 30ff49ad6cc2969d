/*
 * Calls refreshResolutions on the activity for message code 1 and ignores every other code. It
 * runs on the looper of the thread that created the handler.
 */
package com.ralvovo.dragon.device;

import android.os.Handler;
import android.os.Message;

class ResolutionModifyHandler extends Handler {
	ResolutionModifyHandler(OGResolutionModifyActivity activity) {
		this.activity = activity;
	}

	final OGResolutionModifyActivity activity;

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.refreshResolutions();
			break;
		default:
			break;
		}
	}

}
