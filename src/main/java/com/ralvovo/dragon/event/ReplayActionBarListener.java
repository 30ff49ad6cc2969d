/*
 * Action bar handler for OGReplayActivity: only item id -1 acts, switching to the event tab, and
 * every other id is ignored.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class ReplayActionBarListener implements ActionBarListener {
    final OGReplayActivity activity;

    ReplayActionBarListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            default:
                break;
            case -1:
                activity.switchToEventTab();
                break;
        }
    }
}
