/*
 * Five-second countdown that starts when the emergency button is pressed. When it finishes, if the
 * same button is still held down, it asks DeviceCommands to turn off the siren for the camera's
 * unit uid. Ticks are ignored.
 */
package com.ralvovo.dragon.adapter;

import android.os.CountDownTimer;

import com.ralvovo.command.DeviceCommands;

class EmergencyHoldTimer extends CountDownTimer {
    final EmergencyTouchListener touchListener;

    EmergencyHoldTimer(EmergencyTouchListener touchListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.touchListener = touchListener;
    }

    @Override
    public void onFinish() {
        // if it was a long click, then turn off siren
        if (this.touchListener.button.isPressed()) {
            DeviceCommands.getInstance().turnOffSiren(this.touchListener.camera.getOpuUid());
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }
}
