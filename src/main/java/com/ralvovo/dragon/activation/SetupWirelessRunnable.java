/*
 * Runnable that asks the activation activity to show its wireless setup dialog.
 */
package com.ralvovo.dragon.activation;

class SetupWirelessRunnable implements Runnable {
    final OGActivateActivity activity;

    SetupWirelessRunnable(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void run() {
        activity.showSetupWirelessDialog();
    }
}
