/*
 * Unchecks the microphone button, changing it only when it is currently checked, so an unchecked
 * button is left alone.
 */
package com.ralvovo.dragon.media;

class UncheckMicRunnable implements Runnable {
  final OGVideoActivity activity;

  UncheckMicRunnable(OGVideoActivity activity) {
    this.activity = activity;
  }

    @Override
    public void run() {
      if (activity.micBtn.isChecked()) { // force uncheck
        activity.micBtn.setChecked(false);
      }
    }
}
