/*
 * Handles a file-start acknowledgement. It resets the seek bar to zero, sets its maximum to
 * instanceCount minus timeOffset, shows the progress controls and hides the load bar. If the
 * packet is a START_FILE_MEDIA_ACK whose status isn't 0xc8 while media is in video mode, it shows
 * the status as an error and stops playback.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.CommandSender;
import com.ralvovo.media.MediaConnMgr;

class StartFileAckRunnable implements Runnable {
    final OGReplayActivity activity;
    final Packet ackCommand;

    StartFileAckRunnable(OGReplayActivity activity, Packet ackCommand) {
        this.activity = activity;
        this.ackCommand = ackCommand;
    }

    @Override
    public void run() {
        activity.seekBar.setMax(EventManager.instanceCount - activity.timeOffset);
        activity.seekBar.setProgress(0);
        activity.seekBar.setSecondaryProgress(0);
        activity.progressStartTime.setText(activity.formatStartTime(Math.round(0.0F)));
        activity.progressEndTime.setText(activity.formatEndTime(0));
        activity.seekbarGroup.setVisibility(View.VISIBLE);
        activity.seekBar.setVisibility(View.VISIBLE);
        activity.storageLoadBar.setVisibility(View.GONE);

        String s = ackCommand.getToken();
        String status = ackCommand.getAttribute("STATUS");
        // A missing or non-numeric STATUS counts as 0xc8, so such a packet never takes the error
        // branch.
        int code = 0xc8;
        try {
            code = Integer.parseInt(status);
        } catch (Exception e) {
            code = 0xc8;
        }
        MediaConnMgr connMgr = CommandSender.getInstance().getMediaManager();
        if (s.equals("START_FILE_MEDIA_ACK") && code != 0xc8 && connMgr.isVideoMode()) {
            // For status 0x12f the media connections are kept; any other error status clears media
            // and disconnects everything.
            if (code != 0x12f) {
                connMgr.clearMedia();
                connMgr.disconnectAll();
            }
            activity.showErrorCode(status, false);
            activity.stopPlayback(false);
        }
    }
}
