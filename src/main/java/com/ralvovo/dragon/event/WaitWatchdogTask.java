/*
 * TimerTask that watches replay progress on the timer's thread and reacts when frames stop
 * arriving.
 */
package com.ralvovo.dragon.event;

import android.util.Log;

import com.ralvovo.util.CodeMaps;

import java.util.TimerTask;

class WaitWatchdogTask extends TimerTask {
    final OGReplayActivity activity;

    WaitWatchdogTask(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // Before any frame arrives (lastFrameMs is 0), the play button state is set to true once
        // more than 24 s have passed since startTimeMsValue.
        if (activity.lastFrameMs == 0L) {
            if (time - activity.startTimeMsValue > 24000L) {
                Log.e("OGReplayActivity", "wait too long.... 1");
                activity.setPlayButtonState(true);
            }
            return;
        }
        // Once frames have arrived, a gap of more than 20 s since the last one sets the play
        // button state to false.
        if (time - activity.lastFrameMs > 20000L) {
            Log.e("OGReplayActivity", "wait a liitle bit long.... 2");
            activity.setPlayButtonState(false);
            return;
        } else {
            if (time - activity.lastFrameMs > 7000L) {
                // For gaps between 7 and 20 s, a retry is posted only when bufferFrame is within 5
                // of pendingCount; with pendingCount 100, a bufferFrame of 95 posts and 94 does
                // not.
                if (activity.bufferFrame >= CodeMaps.pendingCount - 5) {
                    // runOnUiThread is needed because this runs on the Timer's thread, and the
                    // error display touches views.
                    activity.runOnUiThread(new RetryRequestRunnable(this));
                    return;
                }
            } else {
                return;
            }
        }
    }
}
