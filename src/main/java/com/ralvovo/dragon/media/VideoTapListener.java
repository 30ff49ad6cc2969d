/*
 * Handles single taps on the video. Before rendering has started, or while the agent is offline,
 * the tap is only logged. Otherwise the controls are shown if the tap falls inside
 * videoBtnLayoutView's hit rectangle and hidden if it does not. It always returns false, leaving
 * the tap unconsumed.
 */
package com.ralvovo.dragon.media;

import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class VideoTapListener extends GestureDetector.SimpleOnGestureListener {
    final OGVideoActivity activity;

    VideoTapListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!this.activity.viewStarted || !this.activity.isAgentOnline(this.activity.agentUid)) {
            Log.e(OGVideoActivity.LOG_TAG, " WHY ---- onSingleTapUp mVideoRenderingStarted = " + this.activity.viewStarted);
            return false;
        } else {
            Rect buttonRect = new Rect();
            this.activity.videoBtnLayoutView.getHitRect(buttonRect);
            this.activity.setControlsVisible(buttonRect.contains((int) e.getX(), (int) e.getY()));
            return false;
        }
    }
}
