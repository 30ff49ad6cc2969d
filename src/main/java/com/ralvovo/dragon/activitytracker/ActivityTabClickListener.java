/*
 * Click handler for the activity tab: it only re-checks the toggle, so tapping the already-open
 * tab leaves it selected.
 */
package com.ralvovo.dragon.activitytracker;

import android.view.View;
import android.widget.ToggleButton;

class ActivityTabClickListener implements View.OnClickListener {
	final OGActivityTrackerActivity activity;

	ActivityTabClickListener(OGActivityTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((ToggleButton)v).setChecked(true);
		}

}
