/*
 * Runnable that calls openPhoneVerify on its SmartPlugActivity each time it is run.
 */
package com.ralvovo.dragon.automation;

class SmartPlugReloadRunnable implements Runnable {
    SmartPlugReloadRunnable(SmartPlugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPhoneVerify();
    }

    final SmartPlugActivity activity;
}
