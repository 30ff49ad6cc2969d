/*
 * Home tab handler for the dispenser screen: it unchecks the tab and finishes the activity,
 * returning to the screen beneath it.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;
import android.widget.ToggleButton;

class HomeTabClickListener
        implements View.OnClickListener {
    final OGDispenserActivity activity;

    HomeTabClickListener(OGDispenserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ((ToggleButton) view).setChecked(false);
        this.activity.finish();
    }
}
