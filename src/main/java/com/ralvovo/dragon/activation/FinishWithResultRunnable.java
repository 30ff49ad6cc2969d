/*
 * Closes the activation activity with RESULT_OK and puts the activation type, the OPU uid and the
 * given result code in the extras. Any throwable is swallowed, so a failure leaves the activity
 * open with no result set.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.Intent;

class FinishWithResultRunnable implements Runnable {
    final OGActivateActivity activity;
    final int result;

    FinishWithResultRunnable(OGActivateActivity paramOGActivateActivity, int paramInt) {
        this.activity = paramOGActivateActivity;
        this.result = paramInt;
    }

    public void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("Type", activity.activationType);
            intent.putExtra("OpuUid", activity.opuUid);
            intent.putExtra("Result", result);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } catch (Throwable localThrowable) {
        }
    }
}
