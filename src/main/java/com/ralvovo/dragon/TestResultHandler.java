/*
 * Handler that passes network test status messages to the test activity, holding it only through a
 * weak reference so a queued message cannot keep a finished activity alive.
 */
package com.ralvovo.dragon;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.model.TestStatus;

import java.lang.ref.WeakReference;

/* package */class TestResultHandler extends Handler {
    private WeakReference activityRef;

    TestResultHandler(final OGNetworkTestActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Clears the old reference before pointing at the new activity.
     */
    public void setActivity(final OGNetworkTestActivity activity) {
        activityRef.clear();
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {

        // msg.obj must be a TestStatus or the cast throws ClassCastException; the message's what
        // code is not checked.
        final TestStatus result = (TestStatus) msg.obj;
        final OGNetworkTestActivity activity = (OGNetworkTestActivity) activityRef.get();

        // pass the test status on while the activity is still alive
        if (activity != null) {
            activity.handleTestMessage(result);
        }
    }
}
