package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the name field hides the keyboard.
 */
class SaveTouchListener implements View.OnTouchListener {
	final OGDeviceSaveActivity activity;

	SaveTouchListener(OGDeviceSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.hideKeyboard(view);
		return false;
	}
}
