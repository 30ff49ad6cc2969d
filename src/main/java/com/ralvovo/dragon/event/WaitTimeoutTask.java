/*
 * Timer task that detects stalled history playback by comparing the current time with the
 * fragment's start and last-update timestamps.
 */
package com.ralvovo.dragon.event;

import android.util.Log;
import android.view.View;

import com.ralvovo.util.CodeMaps;

import java.util.TimerTask;

/** Times out waiting for frames and triggers retry or error paths. */
class WaitTimeoutTask extends TimerTask {

    final OGHistoryVideoFragment fragment;

    WaitTimeoutTask(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();

        // No update yet: once more than 24 s have passed since start, loading is set with true.
        if (fragment.lastUpdateMillis == 0) {
            if (now - fragment.startTimeMillis > 24 * 1000) {
                Log.e("History", "wait too long.... 1");
                fragment.setLoadingOnUi(true);
            }
        } else {
            // More than 20 s since the last update sets loading with false. Between 7 and 20 s it
            // posts RetryPlaybackRunnable when lastFrameNo is within 5 of CodeMaps.pendingCount,
            // else shows the poor-network text. With pendingCount 100, frames 95 and up count.
            if (now - fragment.lastUpdateMillis > 20 * 1000) {
                Log.e("History", "wait a liitle bit long.... 2");
                fragment.setLoadingOnUi(false);
            } else if (now - fragment.lastUpdateMillis > 7000) {
                if (fragment.lastFrameNo >= CodeMaps.pendingCount - 5) {
                    fragment.getActivity().runOnUiThread(new RetryPlaybackRunnable(this));
                } else {
                    fragment.postViewVisibility(fragment.poorNetworkText, View.VISIBLE);
                }
            }
        }
    }
}
