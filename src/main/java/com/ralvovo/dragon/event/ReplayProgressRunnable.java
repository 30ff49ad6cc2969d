/*
 * Progress update meant for the UI thread: mode 0 moves the playback position and time label, mode
 * 1 moves the buffered position, and nothing happens unless playing is set.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.command.EventManager;

class ReplayProgressRunnable implements Runnable {
    final OGReplayActivity activity;
    final int mode;

    ReplayProgressRunnable(OGReplayActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.playing) {
            if (mode == 0) {
                activity.progressStartTime.setText(activity.formatStartTime(Math.round(activity.frameTime)));
                activity.seekBar.setProgress(Math.round(activity.frameTime));
                // Playback stops when the rounded frame time equals instanceCount minus
                // timeOffset, the same value StartFileAckRunnable sets as the seek bar maximum;
                // the check is for equality only, not greater-or-equal.
                if (Math.round(activity.frameTime) == EventManager.instanceCount - activity.timeOffset) {
                    activity.stopPlayback(false);
                }
            } else if (mode == 1) {
                activity.seekBar.setSecondaryProgress(Math.round(activity.bufferTime));
            }
        }
    }
}
