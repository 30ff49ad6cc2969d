/*
 * Starts replay on each click. The touch handler returns false, so touches reach the view's normal
 * click handling, which then calls onClick.
 */
package com.ralvovo.dragon.event;

import android.view.MotionEvent;
import android.view.View;

class ReplayClickListener implements View.OnClickListener, View.OnTouchListener {
    final OGReplayActivity activity;

    ReplayClickListener(OGReplayActivity replayActivity) {
        activity = replayActivity;
    }

    @Override
    public void onClick(View vi) {
        activity.startPlayback();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
