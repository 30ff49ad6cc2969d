/*
 * Handles a single tap on the video view: once rendering has started and the agent is online, it
 * tells updateBtnVisibility whether the tap landed inside the button layout.
 */
package com.ralvovo.dragon.media;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

class SingleTapRunnable implements Runnable {
  final OGVideoActivity activity;
  final MotionEvent event;

  SingleTapRunnable(OGVideoActivity activity, MotionEvent me) {
    this.activity = activity;
    this.event = me;
  }

    @Override
    public void run() {
      if (activity.viewStarted && activity.isAgentOnline(activity.agentUid)) {
        Rect btnLayoutVR = new Rect();
        // getHitRect fills the rectangle with the layout's bounds in its parent's coordinates.
        activity.videoBtnLayoutView.getHitRect(btnLayoutVR);
        // Tap coordinates are cut to int before the test, for example 10.7 becomes 10.
        activity.updateBtnVisibility((btnLayoutVR.contains((int) event.getX(), (int) event.getY())));
      } else {
        Log.e(OGVideoActivity.LOG_TAG, " WHY ---- onSingleTapUp mVideoRenderingStarted = " + activity.viewStarted );
      }
    }
}
