/*
 * Handles two message codes for the family app screen using the shared session state. Code 0 acts
 * only when lastError is 0: it either clears the busy flag and resets the counter, or, when the
 * counter is 1, opens the device list and resets the counter. Code 1 refreshes the list, and if
 * the message carries true it also updates the drawer mode from the public-access flag.
 */
package com.ralvovo.dragon;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.command.SessionManager;

import java.lang.ref.WeakReference;

class FamilyActivityHandler extends Handler {
    /**
     * The reference is weak so a pending message cannot keep a finished activity alive; each use
     * null-checks the result.
     */
    private WeakReference activityRef;

    FamilyActivityHandler(final OGFamilyAppActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void setActivity(final OGFamilyAppActivity activity) {
        this.activityRef.clear();
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(final Message message) {
        if (message.what == 0) {
            if (OGApplication.getInstance().getSessionState().lastError == 0) {
                if (OGApplication.getInstance().getSessionState().isBusy) {
                    OGApplication.getInstance().getSessionState().isBusy = false;
                    OGApplication.getInstance().getSessionState().counter = 0;
                } else if (OGApplication.getInstance().getSessionState().counter == 1 && !OGApplication.getInstance().getSessionState().isBusy) {
                    final OGFamilyAppActivity activity = (OGFamilyAppActivity) this.activityRef.get();
                    if (activity != null) {
                        activity.openDeviceList();
                        OGApplication.getInstance().getSessionState().counter = 0;
                    }
                }
            }
        } else if (message.what == 1) {
            final boolean booleanValue = (Boolean) message.obj;
            final OGFamilyAppActivity activity2 = (OGFamilyAppActivity) this.activityRef.get();
            if (activity2 != null) {
                activity2.refreshList();
                if (booleanValue) {
                    activity2.updateDrawerMode(SessionManager.isPubAccess);
                }
            }
        }
    }
}
