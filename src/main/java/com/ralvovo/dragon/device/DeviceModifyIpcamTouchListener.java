/*
 * Hides the keyboard for any touched view, then returns false so the event still reaches the
 * view's own handling.
 */
package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

class DeviceModifyIpcamTouchListener implements View.OnTouchListener {

	DeviceModifyIpcamTouchListener(OGDeviceModifyIpcamActivity act) {
		activity = act;
	}

	final OGDeviceModifyIpcamActivity activity;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(v);
		return false;
	}

}
