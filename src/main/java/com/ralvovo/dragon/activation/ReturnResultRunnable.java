/*
 * Does the same as FinishWithResultRunnable: it finishes the activation activity with RESULT_OK
 * and the extras Type, OpuUid and Result. Any throwable raised on the way is swallowed silently.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.Intent;

class ReturnResultRunnable implements Runnable {
    final OGActivateActivity activity;
    final int result;

    ReturnResultRunnable(OGActivateActivity paramOGActivateActivity, int paramInt) {
        this.activity = paramOGActivateActivity;
        this.result = paramInt;
    }

    public void run() {
        try {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Type", activity.activationType);
            resultIntent.putExtra("OpuUid", activity.opuUid);
            resultIntent.putExtra("Result", result);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        } catch (Throwable localThrowable) {
        }
    }
}
