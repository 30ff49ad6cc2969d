/*
 * Pinch handler that switches EnergyLogActivity's chart between its normal view and an hour view.
 * The scale factor is built up over a whole gesture, acted on at the gesture's end and then reset
 * to 1 for the next gesture.
 */
package com.ralvovo.dragon.automation;

import android.util.Log;
import android.view.ScaleGestureDetector;

import java.text.SimpleDateFormat;
import java.util.Date;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    ZoomScaleListener(EnergyLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scale steps multiply, so steps of 1.2 and 1.1 leave 1.32 at the gesture's end.
        scaleFactor *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        boolean zoomOut = scaleFactor > 1.f;
        // A product above 1 outside hour mode centres hour mode on the chart x value at the
        // fingers' midpoint. A product of exactly 1 or less while in hour mode leaves hour mode.
        if ( zoomOut && !activity.hourMode ) {
            final double[] chartRanges = activity.chartSeriesData.toRealPoint(
                    (activity.zoomX + activity.zoomY) / 2.f, 0.f);

            activity.scrollOffset = (long)chartRanges[0];

            final SimpleDateFormat dateFormat =
                    new SimpleDateFormat("M-d HH:mm");

            Log.d("EnergyLogActivity", "Scale on: " +
                    dateFormat.format(new Date(activity.scrollOffset)));

            activity.chartRenderer.resetRange();

            activity.hourMode = true;

            activity.updateChart();
        }
        else if ( !zoomOut && activity.hourMode ) {
            activity.hourMode = false;

            activity.updateChart();
        }

        scaleFactor = 1.f;
    }

    float scaleFactor = 1.f;
    final EnergyLogActivity activity;
}
