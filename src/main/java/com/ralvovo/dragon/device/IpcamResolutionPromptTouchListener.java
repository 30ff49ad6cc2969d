/*
 * Shows the resolution offline prompt and returns false so the view still handles the touch. Every
 * touch event, including each move, shows the prompt again.
 */
package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

import com.ralvovo.cndragon.R;

class IpcamResolutionPromptTouchListener implements View.OnTouchListener {
	IpcamResolutionPromptTouchListener(OGDeviceModifyIpcamActivity act) {
		this.activity = act;
	}

	final OGDeviceModifyIpcamActivity activity;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.showMessage(R.string.Resolution_offline_prompt);
		return false;
	}

}
