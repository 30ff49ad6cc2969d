/*
 * Shows the activity's call choices when run; the phone list observer posts it to the UI thread.
 */
package com.ralvovo.dragon.media;

class PhoneListRefreshTask implements Runnable {
    final PhoneListObserver observer;

    PhoneListRefreshTask(PhoneListObserver phoneListObserver) {
        this.observer = phoneListObserver;
    }

    @Override
    public void run() {
        this.observer.activity.viewStatusUpdater.showCallChoices();
    }
}
