package com.ralvovo.dragon.media;

import android.graphics.Canvas;

/**
 * Updates the single-video screen for the camera it was posted for, and does nothing when the
 * activity's lastAgentId no longer equals its agentUid. It hides any loading, reload or
 * media-error view. While audioTalkingFlag is set, it draws the current time in milliseconds at
 * the middle of currentBitmap. It then clears the bitmap if the subscribe message is shown, or
 * starts the video view. A null lastAgentId or any other failure is printed and the task ends.
 */
class OverlayUpdateTask implements Runnable {
    final OGVideoActivity activity;

    OverlayUpdateTask(OGVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.lastAgentId.equals(activity.agentUid)) {
                // update the show or hide display
                if (activity.isLoadingShown()) {
                    activity.setLoadingVisible(false);
                }
                if (activity.isReloadShown()) {
                    activity.setReloadVisible(false);
                }
                if (activity.isMediaAckErrorShown()) {
                    activity.setMediaAckErrorVisible(false);
                }
                if (activity.audioTalkingFlag) {
                    Canvas canvas = new Canvas(activity.currentBitmap);
                    long messageValue = System.currentTimeMillis();
                    String message = "" + messageValue;
                    canvas.drawText(message, activity.displayWidth / 2, activity.displayHeight / 2, activity.overlayPaint);
                }
                // hide the subscribe message, or start the video view
                if (activity.isSubscribeShown()) {
                    activity.setVideoBitmap(null);
                }
                else {
                    activity.startVideoView();
                }
                if (activity.statsEnabled) {
                    activity.debugText.setText(activity.modeString);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
