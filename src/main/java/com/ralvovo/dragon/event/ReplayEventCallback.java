package com.ralvovo.dragon.event;

import com.ralvovo.command.CommandListener;

/** Receives replay progress callbacks. */
class ReplayEventCallback implements CommandListener {

    final OGReplayActivity activity;

    ReplayEventCallback(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String ip, String message) {
        // Intentionally left blank.
    }

    @Override
    public void onStatus(String ip, int seconds) {
        // Progress before the activity is ready is dropped; updates are moved onto the UI thread.
        if (activity.ready) {
            activity.runOnUiThread(new ReplaySecondsUpdater(this, seconds));
        }
    }

    @Override
    public void onNotice(String ip, String errorCode) {
        // Intentionally left blank.
    }

    @Override
    public void onTimeout(long duration) {
        // Intentionally left blank.
    }

    @Override
    public void onSuccess() {
        // Intentionally left blank.
    }

    @Override
    public void onError(int responseCode) {
        // Intentionally left blank.
    }
}
