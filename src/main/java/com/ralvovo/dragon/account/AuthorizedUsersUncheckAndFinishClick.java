package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Click handler that leaves the clicked toggle button unchecked and then closes the activity.
 */
class AuthorizedUsersUncheckAndFinishClick implements View.OnClickListener {
	final OGAuthorizedUsersActivity activity;
	
	AuthorizedUsersUncheckAndFinishClick(OGAuthorizedUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// The clicked view must be a ToggleButton, or this cast throws.
		ToggleButton b = (ToggleButton) arg0;
		b.setChecked(false);
		activity.finish();
	}
}
