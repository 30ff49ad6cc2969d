/*
 * Handles the micBtn toggle, which acts only when there is an agent uid and audio receive is
 * enabled. Checking it starts talking, or sets pendingTalk when ensureAudioStream reports the
 * stream not ready, and then stops playback and listening. Unchecking it stops capture, the
 * outgoing stream and talking.
 */
package com.ralvovo.dragon.media;

import android.view.View;

class SecondaryToggleListener implements View.OnClickListener {
    final OGVideoActivity activity;

    SecondaryToggleListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.agentUid != null && this.activity.audioReceiveEnabled) {
            boolean enabled = this.activity.micBtn.isChecked();
            boolean streamReady = false;
            if (enabled) {
                streamReady = this.activity.ensureAudioStream();
            }
            if (enabled) {
                if (!streamReady) {
                    this.activity.pendingTalk = true;
                } else {
                    this.activity.startAudioTalking();
                }
                // Playback and listening are stopped whether or not talking started.
                this.activity.stopAudioPlaying();
                this.activity.stopAudioListening();
                return;
            }
            this.activity.stopAudioCapturing();
            this.activity.stopAudioStream(this.activity.agentUid);
            this.activity.stopAudioTalking(this.activity.agentUid);
        }
    }
}
