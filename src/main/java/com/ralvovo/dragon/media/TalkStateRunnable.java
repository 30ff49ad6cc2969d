/*
 * Applies a talk-availability flag to the activity's microphone and audio buttons and to the
 * talking status; TalkAckListener posts it to the UI thread.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.cndragon.R;

class TalkStateRunnable implements Runnable {
  final TalkAckListener listener;
  final boolean enabled;

    TalkStateRunnable(TalkAckListener listener, boolean enabled) {
      this.listener = listener;
        this.enabled = enabled;
    }

    @Override
    public void run() {
      try {
        listener.activity.micBtn.setEnabled(enabled);
        // When unavailable, both buttons are disabled and the occupied-channel text is shown with
        // both status flags true.
        if (!enabled) {
          listener.activity.audioBtn.setEnabled(false);
          listener.activity.updateTalkingStatus(true, true, listener.activity.getString(R.string.audio_channel_is_occupied));
        } else {
          // When available, the audio button is re-enabled only if it was disabled, and the status
          // is cleared with both flags false and no message.
          if (!listener.activity.audioBtn.isEnabled()) {
            listener.activity.audioBtn.setEnabled(true);
          }
          listener.activity.updateTalkingStatus(false, false, null);
        }
      } catch (Exception iex) {}
    }
}
