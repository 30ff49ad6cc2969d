/*
 * Stops playback, then shows a toast: timeout_try_again when timedOut is true, otherwise
 * no_response.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class TimeoutRunnable implements Runnable {
    final OGReplayActivity activity;
    final boolean timedOut;

    TimeoutRunnable(OGReplayActivity activity, boolean timedOut) {
        this.activity = activity;
        this.timedOut = timedOut;
    }

    @Override
    public void run() {
        activity.stopPlayback(false);
        if (timedOut) {
            DragonNotifier.showSimpleToast(activity, activity.getString(R.string.timeout_try_again), true);
            return;
        }
        DragonNotifier.showSimpleToast(activity, activity.getString(R.string.no_response), true);
    }
}
