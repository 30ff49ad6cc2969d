/*
 * Runnable that sets the activity's microphone button to checked, so callers can hand the change
 * to another thread such as the UI thread.
 */
package com.ralvovo.dragon.media;

class CheckMicRunnable implements Runnable {
  final OGVideoActivity activity;

    CheckMicRunnable(OGVideoActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.micBtn.setChecked(true);
    }
}
