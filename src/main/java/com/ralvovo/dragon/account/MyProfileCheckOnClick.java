package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Click handler that puts the clicked toggle button back to checked, so a tap never leaves it
 * unchecked.
 */
class MyProfileCheckOnClick implements View.OnClickListener {
	final OGMyProfileActivity activity;
	
	MyProfileCheckOnClick(OGMyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		ToggleButton b = (ToggleButton) arg0;
		b.setChecked(true);
	}
}
