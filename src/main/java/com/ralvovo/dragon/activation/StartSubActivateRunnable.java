/*
 * Starts OGSubActivateActivity for a result with request code 2 and passes the current activation
 * type. Throwables are swallowed, so a failed start is silent.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;

class StartSubActivateRunnable implements Runnable {
    final OGActivateActivity activity;

    StartSubActivateRunnable(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void run() {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, OGSubActivateActivity.class);
            intent.putExtra("ACTIVATION_TYPE", activity.activationType);
            activity.startActivityForResult(intent, 2);
        } catch (Throwable localThrowable) {
        }
    }
}
