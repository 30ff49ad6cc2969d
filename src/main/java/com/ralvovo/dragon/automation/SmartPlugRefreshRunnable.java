/*
 * Runnable that calls openPhoneVerify on the SmartPlugActivity given to its constructor, once per
 * run.
 */
package com.ralvovo.dragon.automation;

class SmartPlugRefreshRunnable implements Runnable {
    SmartPlugRefreshRunnable(SmartPlugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPhoneVerify();
    }

    final SmartPlugActivity activity;
}
