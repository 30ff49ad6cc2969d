/*
 * Runnable that the network log handler posts to the UI thread; it asks the activity to reload its
 * log display.
 */
package com.ralvovo.dragon;

/* package */class NetworkLogRefresher implements java.lang.Runnable {
    final NetworkLogHandler handler;
    final OGNetworkLogActivity activity;

    NetworkLogRefresher(final NetworkLogHandler logHandler, final OGNetworkLogActivity act) {
        handler = logHandler;
        activity = act;
    }

    @Override
    public void run() {
        activity.refreshLog();
    }
}
