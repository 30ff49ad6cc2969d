/*
 * Runnable that invokes openPhoneVerify on the SmartPlugActivity passed in, once per run.
 */
package com.ralvovo.dragon.automation;

class SmartPlugUpdateRunnable implements Runnable {
    SmartPlugUpdateRunnable(SmartPlugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPhoneVerify();
    }

    final SmartPlugActivity activity;
}
