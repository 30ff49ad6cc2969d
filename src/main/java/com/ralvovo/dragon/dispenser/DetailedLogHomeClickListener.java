/*
 * Click handler for the detailed log screen's home tab: it unchecks the tab, starts
 * OGFamilyAppActivity and finishes the log activity.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.ralvovo.dragon.OGFamilyAppActivity;

class DetailedLogHomeClickListener
        implements View.OnClickListener {
    final PillDispenserDetailedLogActivity activity;

    DetailedLogHomeClickListener(PillDispenserDetailedLogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ((ToggleButton) view).setChecked(false);
        Intent intent = new Intent(this.activity, OGFamilyAppActivity.class);
        this.activity.startActivity(intent);
        // Finishing after the start removes the log screen, so pressing back from the new screen
        // does not return to it.
        this.activity.finish();
    }
}
