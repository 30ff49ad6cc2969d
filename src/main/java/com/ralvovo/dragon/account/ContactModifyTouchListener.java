/*
 * Touch listener that passes each touched view to the activity's handleTouch.
 */
package com.ralvovo.dragon.account;

import android.view.MotionEvent;
import android.view.View;

class ContactModifyTouchListener implements View.OnTouchListener {
	final OGContactModifyActivity activity;
	
	ContactModifyTouchListener(OGContactModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		activity.handleTouch(v);
		// Returning false leaves the event unconsumed, so the view still handles it normally.
		return false;
	}
}
