/*
 * Reloads the sleep mode sensor list from EventManager into the adapter, notifies it, and then
 * calls the activity's openPhoneVerify.
 */
package com.ralvovo.dragon.arm;

import com.ralvovo.command.EventManager;

class SleepModeRefreshTask implements Runnable {

    final OGSleepModeActivity activity;

    SleepModeRefreshTask(OGSleepModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sensorAdapter.setItems(EventManager.getInstance().getSensorEntries());
        activity.sensorAdapter.notifyDataSetChanged();

        activity.openPhoneVerify();
    }
}
