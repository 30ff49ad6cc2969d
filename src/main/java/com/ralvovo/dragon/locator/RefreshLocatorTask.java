/*
 * UI-thread task that rebuilds the locator pager's adapter from the current group names when a
 * SERVICE_POLICY packet arrives.
 */
package com.ralvovo.dragon.locator;

class RefreshLocatorTask implements Runnable {
    final OGLRGLocatorActivity activity;

    RefreshLocatorTask(OGLRGLocatorActivity paramOGLRGLocatorActivity) {
        this.activity = paramOGLRGLocatorActivity;
    }

    @Override
    public void run() {
        this.activity.openLogin();
    }
}
