/*
 * Applies a playback start reply to the history video fragment on the UI thread. It sizes the seek
 * bar to EventManager.instanceCount minus timeOffset, labels the start and end times, shows the
 * seek controls and hides the loader. A START_FILE_MEDIA_ACK with a STATUS other than 200 in video
 * mode stops autoplay and shows the error. Unless the status is 303, it also tears down the media
 * connection and the temporary file.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.EventManager;
import com.ralvovo.media.MediaConnMgr;
import com.ralvovo.protocol.frame.Packet;

/** Handles playback start state on the UI thread. */
class PlaybackStartRunnable implements Runnable {

    final OGHistoryVideoFragment fragment;
    final Packet response;

    PlaybackStartRunnable(OGHistoryVideoFragment fragment, Packet response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        fragment.videoSeekBar.setMax(EventManager.instanceCount - fragment.timeOffset);
        fragment.videoSeekBar.setProgress(0);
        fragment.videoSeekBar.setSecondaryProgress(0);

        // Math.round(0.0f) is 0, so the start label always shows zero time.
        fragment.startText.setText(fragment.formatTime(Math.round(0.0f)));
        fragment.endText.setText(fragment.formatTime(EventManager.instanceCount));

        fragment.seekbarGroup.setVisibility(View.VISIBLE);
        fragment.videoSeekBar.setVisibility(View.VISIBLE);
        fragment.storageLoad.setVisibility(View.GONE);

        String token = response.getToken();
        String statusStr = response.getAttribute("STATUS");
        int errorCode = 200;

        try {
            // A missing or non-numeric STATUS leaves errorCode at 200, so the error path is
            // skipped.
            errorCode = Integer.parseInt(statusStr);
        } catch (Exception ex) {
            // ignore
        }

        MediaConnMgr mediaConn = CommandSender.getInstance().getMediaManager();

        if (token.equals("START_FILE_MEDIA_ACK")
                && errorCode != 200 && mediaConn.isVideoMode()) {

            if (errorCode != 303) {
                mediaConn.clearMedia();
                mediaConn.disconnectAll();
                fragment.setSavingIndicator(false);
                fragment.restartPending = false;
                fragment.closeWriterAndSave(false);
                fragment.deleteTempFile();
                fragment.tempFilePath = null;
            }

            fragment.autoPlay = false;
            fragment.showErrorForCode(statusStr, fragment.autoPlay);
        }
    }
}
