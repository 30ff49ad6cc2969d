/*
 * Connection state callback for the network log screen; a timeout schedules a log refresh on the
 * UI thread, and errors go to the base adapter unchanged.
 */
package com.ralvovo.dragon;

import android.app.Activity;

/* package */class NetworkLogHandler extends ConnStateAdapter {

    public NetworkLogHandler(final Activity act) {
        super(act);
    }

    @Override
    public void onError(final int status) {
        super.onError(status);
    }

    @Override
    public void onTimeout(final long loByteReceived) {

        // The reference can yield null once the activity is gone, and then nothing is refreshed.
        final OGNetworkLogActivity activity = (OGNetworkLogActivity) this.activityRef.get();

        // refresh the network log display
        if (activity != null) {
            activity.runOnUiThread(new NetworkLogRefresher(this, activity));
        }
    }

}
