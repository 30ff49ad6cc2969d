/*
 * Keeps the dispenser screen's own tab checked on click, reversing the toggle a ToggleButton makes
 * before calling this listener.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;
import android.widget.ToggleButton;

class DispenserTabClickListener
        implements View.OnClickListener {
    final OGDispenserActivity activity;

    DispenserTabClickListener(OGDispenserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ((ToggleButton) view).setChecked(true);
    }
}
