/*
 * Starts or stops recording to match the toggle button's new checked state, passing true as
 * toggleRecording's second argument.
 */
package com.ralvovo.dragon.media;

import android.view.View;
import android.widget.ToggleButton;

class ToggleButtonClickListener implements View.OnClickListener {
    final OGVideoActivity activity;

    ToggleButtonClickListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleRecording(((ToggleButton) v).isChecked(), true);
    }
}
