/*
 * Unchecks the audio button and clears the talking status by calling updateTalkingStatus with both
 * flags false and no message.
 */
package com.ralvovo.dragon.media;

class UncheckAudioRunnable implements Runnable {
  final OGVideoActivity activity;

    UncheckAudioRunnable(OGVideoActivity activity) {
      this.activity = activity;
    }
    @Override
    public void run() {
      activity.audioBtn.setChecked(false);
      activity.updateTalkingStatus(false, false, null);
    }
}
