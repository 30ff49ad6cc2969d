/*
 * Mode 0 moves the start label and seek bar to frameTime; mode 1 sets the secondary progress from
 * currentTime. Any other mode does nothing.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.command.EventManager;

/** Updates progress UI for playback or buffering. */
class ProgressUpdateRunnable implements Runnable {

    final OGHistoryVideoFragment fragment;
    final int mode;

    ProgressUpdateRunnable(OGHistoryVideoFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            fragment.startText.setText(fragment.formatTime(Math.round(fragment.frameTime)));
            fragment.videoSeekBar.setProgress(Math.round(fragment.frameTime));
            // Exact match required: with instanceCount 60 and timeOffset 5, playback resets only
            // when frameTime rounds to 55.
            if (Math.round(fragment.frameTime) == EventManager.instanceCount
                    - fragment.timeOffset) {
                fragment.resetPlayback(false);
            }
        } else if (mode == 1) {
            fragment.videoSeekBar.setSecondaryProgress(Math.round(fragment.currentTime));
        }
    }
}
