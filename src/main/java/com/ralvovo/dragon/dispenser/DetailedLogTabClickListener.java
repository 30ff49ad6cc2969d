/*
 * Click handler that keeps the log screen's dispenser tab checked, undoing the toggle a
 * ToggleButton applies before calling its click listener.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;
import android.widget.ToggleButton;

class DetailedLogTabClickListener
        implements View.OnClickListener {
    final PillDispenserDetailedLogActivity activity;

    DetailedLogTabClickListener(PillDispenserDetailedLogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ((ToggleButton) view).setChecked(true);
    }
}
