/*
 * A countdown that does nothing on each tick; when the full span runs out it sets the activation
 * activity's uiState to 5 and calls its needsLoginRedirect.
 */
package com.ralvovo.dragon.activation;

import android.os.CountDownTimer;

class ActivationCountDownTimer extends CountDownTimer {
    final OGActivateActivity activity;

    ActivationCountDownTimer(OGActivateActivity paramOGActivateActivity, long paramLong1, long paramLong2) {
        super(paramLong1, paramLong2);
        this.activity = paramOGActivateActivity;
    }

    public void onFinish() {
        this.activity.uiState = 5;
        this.activity.needsLoginRedirect();
    }

    public void onTick(long paramLong) {
    }
}
