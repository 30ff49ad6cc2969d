/*
 * Click handler for OGAutomationActivity that unchecks the clicked toggle button and then finishes
 * the activity; the view must be a ToggleButton or the cast throws.
 */
package com.ralvovo.dragon.automation;

import android.view.View;
import android.widget.ToggleButton;

class CancelClickListener implements View.OnClickListener {
    final OGAutomationActivity activity;

    CancelClickListener(OGAutomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	ToggleButton button = (ToggleButton)v;
    	
    	button.setChecked(false);
    	activity.finish();
    }
}
