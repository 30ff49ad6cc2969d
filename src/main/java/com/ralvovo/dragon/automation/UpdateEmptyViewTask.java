/*
 * Runnable that shows OGAutomationActivity's no-sensor view when SensorControlManager has no
 * groups, hides it otherwise, and then calls needsLoginRedirect. An exception silently skips
 * whatever steps remain.
 */
package com.ralvovo.dragon.automation;

import android.view.View;

class UpdateEmptyViewTask implements Runnable {
    final OGAutomationActivity activity;
    UpdateEmptyViewTask(OGAutomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.noSensorView.setVisibility(
                    com.ralvovo.command.SensorControlManager.getInstance().getGroups().size() > 0 ? View.GONE : View.VISIBLE);

            this.activity.needsLoginRedirect();
        } catch (Exception exception) {
        }
    }
}
