/*
 * Handles action bar selections for the video activity. An item id of -1 either stops an active
 * recording and leaves the screen open, or marks the activity as finished by back, stops its
 * streams and finishes it. Other ids are looked up as menu items, and the siren item opens the
 * siren dialog.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class ActionBarItemListener implements ActionBarListener {
    final OGVideoActivity activity;

    ActionBarItemListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onItemSelected(int itemId) {
        if (itemId == -1) {
            if (this.activity.recording) {
                this.activity.toggleRecording(false, true);
                return;
            }
            this.activity.finishedByBack = true;
            this.activity.stopStreams();
            this.activity.finish();
            return;
        }
        switch (this.activity.actionBar.getItem(itemId).getId()) {
            case com.ralvovo.cndragon.R.id.action_bar_siren:
                this.activity.showSirenDialog(this.activity.getAgentInfo(this.activity.agentUid).getStartTime());
            default:
        }
    }
}
