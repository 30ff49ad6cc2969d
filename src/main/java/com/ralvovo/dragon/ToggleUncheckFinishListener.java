/*
 * Click handler that sets the clicked toggle to unchecked and then finishes the emergency
 * activity; the view must be a ToggleButton.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.ToggleButton;

class ToggleUncheckFinishListener implements View.OnClickListener {
    final OGEmergencyActivity activity;

    ToggleUncheckFinishListener(final OGEmergencyActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        ((ToggleButton) view).setChecked(false);
        this.activity.finish();
    }
}
