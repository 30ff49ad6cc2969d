/*
 * Tells a short press on an emergency button from a long hold. A press starts an
 * EmergencyHoldTimer, which turns the siren off after five seconds if the button is still down.
 * Releasing the button cancels the timer. If the press lasted under five whole seconds, the
 * release opens the siren dialog through the pager adapter instead.
 */
package com.ralvovo.dragon.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.OpuInfo;

class EmergencyTouchListener implements View.OnTouchListener {
    final EmergencyPagerAdapter handler;
    OpuInfo camera;
    ImageButton button;

    private long downTime = 0;
    private long upTime = 0;
    private EmergencyHoldTimer holdTimer;

    EmergencyTouchListener(EmergencyPagerAdapter handler, OpuInfo item) {
        this.handler = handler;
        this.camera = item;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The timer's onFinish reads this field, so it must be set before any timer can fire.
        this.button = (ImageButton) v.findViewById(R.id.emergencybtn);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Times are kept in whole seconds. A press at 10.9 s released at 15.1 s records 10
                // and 15, a hold of 5, so no dialog is shown.
                downTime = System.currentTimeMillis() / 1000;

                // Every ACTION_DOWN starts a new timer; it is cancelled on release.
                if (holdTimer != null) {
                    holdTimer.cancel();
                }
                holdTimer = new EmergencyHoldTimer(this, 5000, 1000);
                holdTimer.start();

                break;
            case MotionEvent.ACTION_UP:
                // Cancelling on release stops a short press from also turning the siren off when
                // the five seconds run out later.
                if (holdTimer != null) {
                    holdTimer.cancel();
                    holdTimer = null;
                }
                upTime = System.currentTimeMillis() / 1000;
                long holdTime = upTime - downTime;

                // if it wasn't a long click, then pop up a dialog
                if (holdTime < 5) {
                    this.handler.showSirenDialog(camera.getOpuUid());
                }

                break;
        }

        // Returning false leaves the event unconsumed, so the view still processes the touch.
        return false;
    }
}
