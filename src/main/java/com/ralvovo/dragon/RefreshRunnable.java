/*
 * Runnable whose only work is to call refresh on the DragonDialogs host.
 */
package com.ralvovo.dragon;

class RefreshRunnable implements Runnable {
    final DragonDialogs host;

    RefreshRunnable(final DragonDialogs host) {
        this.host = host;
    }

    public void run() {
        this.host.refresh();
    }
}
