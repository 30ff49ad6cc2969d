package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that hides the soft keyboard whenever the view is touched.
 */
class SensorTouchListener
        implements View.OnTouchListener {
    final OGDeviceModifySensorActivity activity;

    SensorTouchListener(OGDeviceModifySensorActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        activity.hideKeyboard(paramView);
        // Returning false leaves the event unconsumed, so the view still handles its own touch.
        return false;
    }
}
