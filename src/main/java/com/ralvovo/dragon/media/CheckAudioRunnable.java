/*
 * Runnable that sets the activity's audio button to checked, so callers can hand the change to
 * another thread such as the UI thread.
 */
package com.ralvovo.dragon.media;

class CheckAudioRunnable implements Runnable {
  final OGVideoActivity activity;

    CheckAudioRunnable(OGVideoActivity activity) {
      this.activity = activity;
    }
    @Override
    public void run() {
      activity.audioBtn.setChecked(true);
    }
}
