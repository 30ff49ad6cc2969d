/*
 * Runnable that calls needsLoginRedirect on the EnergyLogActivity it was built with, once per run.
 */
package com.ralvovo.dragon.automation;

class ChartRefreshRunnable implements Runnable {
    ChartRefreshRunnable(EnergyLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.needsLoginRedirect();
    }

    final EnergyLogActivity activity;
}
