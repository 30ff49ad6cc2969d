package com.ralvovo.dragon.dispenser;

import android.content.Intent;

import com.ralvovo.model.DispenseTime;

/** Applies updated time to adapter. */
class ApplyTimeRunnable implements Runnable {

    final PillDispenserSettingActivity activity;
    final Intent intent;

    ApplyTimeRunnable(PillDispenserSettingActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Replaces all adapter times with exactly one time built from the HOUR, MINUTE and AMPM
     * extras; a missing extras bundle throws here.
     */
    @Override
    public void run() {
        activity.adapter.clearTimes();
        activity.adapter.addTime(
                new DispenseTime(intent.getExtras().getString("HOUR"),
                        intent.getExtras().getString("MINUTE"),
                        intent.getExtras().getString(
                                "AMPM")));
    }
}
