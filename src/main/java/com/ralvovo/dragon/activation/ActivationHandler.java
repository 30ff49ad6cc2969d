/*
 * Routes handler messages to an AddWifiDeviceActivity that is held only weakly, so a queued
 * message does not keep a closed screen alive. A message that arrives after the activity has been
 * collected is dropped.
 */
package com.ralvovo.dragon.activation;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.BooleanStringPair;

import java.lang.ref.WeakReference;

class ActivationHandler extends Handler {
    private final WeakReference activityRef;

    public ActivationHandler(AddWifiDeviceActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        AddWifiDeviceActivity activity = (AddWifiDeviceActivity) this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    activity.onActivationResult((BooleanStringPair) msg.obj);
                    break;
                case 10:
                    // msg.obj must be an Integer for code 10, or the cast throws.
                    activity.handleError(((Integer) msg.obj).intValue());
                    break;
                // Code 11 reports error 11 and then falls through into the session resume of code
                // 12. Any other code is ignored.
                case 11:
                    activity.handleError(11);
                    // falls through
                case 12:
                    try {
                        OGApplication.getInstance().getSessionState().onViewResume(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
