/*
 * Touch handler for the energy chart that passes each event to both the scale detector and the
 * chart view. It stores the first finger's x in zoomX and the second finger's x in zoomY, and
 * ZoomScaleListener averages the two.
 */
package com.ralvovo.dragon.automation;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ScaleTouchListener implements View.OnTouchListener {
    ScaleTouchListener(EnergyLogActivity activity, ScaleGestureDetector scaleDetector) {
        this.activity = activity;
        this.scaleDetector = scaleDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean wasZoomEvent = scaleDetector.onTouchEvent(event);
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                activity.zoomX = event.getX();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                activity.zoomY = event.getX(event.getActionIndex());
                break;
            }
        }
        // The chart call comes first in the || and the detector result was taken earlier, so both
        // handlers run on every event.
        return activity.chartView.onTouchEvent(event) || wasZoomEvent;
    }

    final ScaleGestureDetector scaleDetector;
    final EnergyLogActivity activity;
}
