/*
 * Click handler for the tracker screen's home tab: it unchecks the toggle it is attached to, then
 * finishes the tracker activity.
 */
package com.ralvovo.dragon.activitytracker;

import android.view.View;
import android.widget.ToggleButton;

class ActivityCloseClickListener implements View.OnClickListener {
	final OGActivityTrackerActivity activity;

	ActivityCloseClickListener(OGActivityTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((ToggleButton)v).setChecked(false);
		activity.finish();
	}

}
