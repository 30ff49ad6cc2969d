/*
 * Shows playback status on the history fragment's debug text view, making it visible and setting
 * text from MediaConnectionManager.describeState for the given seconds; it is posted with
 * runOnUiThread because it changes views.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.media.MediaConnectionManager;

class PlaybackTimeLabelUpdater implements Runnable {
    final HistoryVideoPlaybackListener listener;
    final int seconds;
    PlaybackTimeLabelUpdater(HistoryVideoPlaybackListener listener, int seconds) {
	    this.listener = listener;
	    this.seconds = seconds;
    }

    @Override
    public void run() {
	    listener.fragment.debugTextView.setVisibility(View.VISIBLE);
	    listener.fragment.debugTextView.setText(MediaConnectionManager.describeState(seconds));
    }
}
