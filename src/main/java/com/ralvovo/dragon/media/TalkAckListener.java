/*
 * Reacts to talk events for the activity's agent. A positive acknowledgement starts microphone
 * capture; a refusal stops capture and talking and returns to listening and playback. A status
 * update from the agent sets sirenState and posts a TalkStateRunnable so the buttons are updated
 * on the UI thread.
 */
package com.ralvovo.dragon.media;

import android.util.Log;
import com.ralvovo.media.TalkListener;

class TalkAckListener implements TalkListener {
  final OGVideoActivity activity;

    TalkAckListener(OGVideoActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onTalkAck(boolean enabled) {
      try {
        Log.i(OGVideoActivity.LOG_TAG, "*********** talkAck()=" + enabled);
        if (!enabled) {
          activity.stopAudioCapturing();
          activity.stopAudioTalking(activity.agentUid);
          activity.startAudioListening();
          activity.startAudioPlaying();
        } else {
          activity.startAudioCapturing();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    @Override
    public void onTalkStatus(String uid, String state) {
      if (activity.agentUid != null && activity.agentUid.equals(uid)) {
        // While the activity is talking, status updates are dropped and the buttons are left as
        // they are.
        if (activity.audioTalking) {
          return;
        }
        // Only the exact string "1" marks talking as available; any other value, such as "0",
        // marks it unavailable.
        activity.sirenState = state.equals("1");
        Log.i(OGVideoActivity.LOG_TAG, activity.sirenState ? "available to talk" : "cannot talk now");
        final boolean enabled = activity.sirenState;
        activity.runOnUiThread(new TalkStateRunnable(this, enabled));
      }
    }
}
