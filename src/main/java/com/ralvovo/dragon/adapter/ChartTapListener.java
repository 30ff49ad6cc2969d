/*
 * Makes the adapter's GestureDetector return true on a single tap-up, which
 * ActivityTrackerPagerAdapter.onTouch treats as a tap on a chart point.
 */
package com.ralvovo.dragon.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ChartTapListener extends GestureDetector.SimpleOnGestureListener {

    final ActivityTrackerPagerAdapter adapter;

    ChartTapListener(ActivityTrackerPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
}
