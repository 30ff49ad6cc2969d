/*
 * Runnable that shows the no-sensor text only when SensorControlManager has no groups, then makes
 * the activity request control schedules for its pill dispenser sensors.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

import com.ralvovo.command.SensorControlManager;

class VisibilityRefresher
        implements Runnable {
    final OGDispenserActivity activity;

    VisibilityRefresher(OGDispenserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A failure in either step is swallowed; if the visibility step throws, no requests are
        // sent.
        try {
            this.activity.noSensorText.setVisibility(SensorControlManager.getInstance().getGroups().size() > 0 ? View.GONE : View.VISIBLE);
            this.activity.needsLoginRedirect();
        } catch (Exception localException) {
        }
    }
}
