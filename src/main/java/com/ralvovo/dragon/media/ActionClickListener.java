/*
 * Opens the camera menu on click, building a fresh CameraMenuController each time from the
 * activity's current ptzEnabled, panEnabled, lightModeEnabled and wdrEnabled flags and its agent
 * uid; any exception is printed and swallowed.
 */
package com.ralvovo.dragon.media;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final OGVideoActivity activity;

    ActionClickListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            new CameraMenuController(this.activity).showMenu(this.activity.ptzEnabled, this.activity.panEnabled, this.activity.lightModeEnabled, this.activity.wdrEnabled, this.activity.agentUid, this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
