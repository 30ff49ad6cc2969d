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
    public void onProgress(String ip, int seconds) {
        // Progress before the activity is ready is dropped; updates are moved onto the UI thread.
        if (activity.ready) {
            activity.runOnUiThread(new ReplaySecondsUpdater(this, seconds));
        }
    }

    @Override
    public void onError(String ip, String errorCode) {
        // Intentionally left blank.
    }

    @Override
    public void onDuration(long duration) {
        // Intentionally left blank.
    }

    @Override
    public void onReady() {
        // Intentionally left blank.
    }

    @Override
    public void onResponse(int responseCode) {
        // Intentionally left blank.
    }
}
