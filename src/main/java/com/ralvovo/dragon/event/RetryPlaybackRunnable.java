package com.ralvovo.dragon.event;

/** Reports a stalled playback on the UI thread. */
class RetryPlaybackRunnable implements Runnable {

    final WaitTimeoutTask watchdog;

    RetryPlaybackRunnable(WaitTimeoutTask watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public void run() {
        watchdog.fragment.showErrorForCode("0", watchdog.fragment.autoPlay);
    }
}
