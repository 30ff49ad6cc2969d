/*
 * Makes the replay activity's debug text visible and fills it with MediaConnectionManager's
 * description of the given seconds value, reaching the activity through the owning
 * ReplayEventCallback.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.media.MediaConnectionManager;

class ReplaySecondsUpdater implements Runnable {
    final ReplayEventCallback owner;
    final int seconds;

    ReplaySecondsUpdater(ReplayEventCallback owner, int seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        owner.activity.debugText.setVisibility(View.VISIBLE);
        owner.activity.debugText.setText(MediaConnectionManager.describeState(seconds));
    }
}
