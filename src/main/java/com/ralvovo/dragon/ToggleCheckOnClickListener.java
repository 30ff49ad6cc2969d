/*
 * Click handler that forces the clicked toggle back to checked, so a tap never leaves it
 * unchecked; the view must be a ToggleButton.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.ToggleButton;

class ToggleCheckOnClickListener implements View.OnClickListener {
    final OGEmergencyActivity activity;

    ToggleCheckOnClickListener(final OGEmergencyActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        ((ToggleButton) view).setChecked(true);
    }
}
