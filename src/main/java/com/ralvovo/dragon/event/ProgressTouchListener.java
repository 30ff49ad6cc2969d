/*
 * On touch-down over the file timeline, finds which fenceView segment was hit. A hit stops
 * playback, shows that file's range and moves the selection arrow to the segment.
 */
package com.ralvovo.dragon.event;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

class ProgressTouchListener implements View.OnClickListener, View.OnTouchListener {
    final OGReplayActivity activity;

    ProgressTouchListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN; moves and lifts fall through unhandled.
            case 0: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Point point = new Point(x, y);
                // selectedIndex is stored even on a miss, so a miss overwrites any earlier pick.
                activity.selectedIndex = activity.fenceView.indexAt(point);
                // The position is looked up before the index is checked, so getNextTopLeft also
                // gets called for a miss (-1).
                Point point1 = activity.fenceView.getNextTopLeft(activity.selectedIndex);
                if (activity.selectedIndex >= 0) {
                    activity.stopPlayback(false);
                    activity.showFileRange(activity.selectedIndex);
                    // The point is relative to the touched view, so the view's own x and y are
                    // added to place the arrow in the parent's coordinates.
                    activity.moveArrow((int) view.getX() + point1.x, (int) view.getY() + point1.y);
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }
}
