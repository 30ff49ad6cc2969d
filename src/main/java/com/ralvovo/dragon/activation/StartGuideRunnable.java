/*
 * Starts OGGuideActivity for a result with request code 1, passing the current activation type and
 * guide type 2. A failure to start it is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;

class StartGuideRunnable implements Runnable {
    final OGActivateActivity activity;

    StartGuideRunnable(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void run() {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, OGGuideActivity.class);
            intent.putExtra("ACTIVATION_TYPE", activity.activationType);
            intent.putExtra("GUIDE_TYPE", 2);
            activity.startActivityForResult(intent, 1);
        } catch (Throwable localThrowable) {
        }
    }
}
