/*
 * Handles the audioBtn toggle for the current agent and does nothing when no agent uid is set.
 * Checking it ensures an audio stream and starts listening and playback. In half duplex it then
 * stops capture and the outgoing stream again. Unchecking it stops playback, listening and
 * talking.
 */
package com.ralvovo.dragon.media;

import android.view.View;

import com.ralvovo.command.DeviceManager;

class PrimaryToggleListener implements View.OnClickListener {
    final OGVideoActivity activity;

    PrimaryToggleListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.agentUid != null) {
            boolean enabled = this.activity.audioBtn.isChecked();
            if (enabled) {
                this.activity.ensureAudioStream();
            }
            if (enabled) {
                // Full duplex with receive enabled also marks talking as pending and active.
                if (this.activity.fullDuplex && this.activity.audioReceiveEnabled) {
                    this.activity.pendingTalk = true;
                    this.activity.audioTalking = true;
                }
                this.activity.startAudioListening();
                this.activity.startAudioPlaying();
                if (!this.activity.fullDuplex) {
                    this.activity.stopAudioCapturing();
                    this.activity.stopAudioStream(this.activity.agentUid);
                    return;
                }
                return;
            }
            this.activity.stopAudioPlaying();
            this.activity.stopAudioListening();
            if (this.activity.fullDuplex && this.activity.audioReceiveEnabled) {
                this.activity.stopAudioCapturing();
                this.activity.stopAudioStream(this.activity.agentUid);
            }
            this.activity.stopAudioTalking(this.activity.agentUid);
            String version = DeviceManager.getInstance().getExtra(this.activity.agentUid);
            // In half duplex the button stays enabled only when the device's extra value for the
            // agent is "1"; with no value its state is left unchanged.
            if (version != null && !this.activity.fullDuplex) {
                this.activity.audioBtn.setEnabled(version.equals("1"));
            }
        }
    }
}
