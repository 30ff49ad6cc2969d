/*
 * Click handler that forces the clicked ToggleButton back to checked, so a click never leaves it
 * off; any other view type fails the cast.
 */
package com.ralvovo.dragon.automation;

import android.view.View;
import android.widget.ToggleButton;

class EnableToggleClickListener implements View.OnClickListener {
    final OGAutomationActivity activity;

    EnableToggleClickListener(OGAutomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	ToggleButton button = (ToggleButton)v;
    	button.setChecked(true);
    }
}
