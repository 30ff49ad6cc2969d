/*
 * Posted to the UI thread by WaitWatchdogTask; shows error code "0" on the replay activity with
 * the flag false.
 */
package com.ralvovo.dragon.event;

class RetryRequestRunnable implements Runnable {
    final WaitWatchdogTask watchdog;

    RetryRequestRunnable(WaitWatchdogTask watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public void run() {
        watchdog.activity.showErrorCode("0", false);
    }
}
