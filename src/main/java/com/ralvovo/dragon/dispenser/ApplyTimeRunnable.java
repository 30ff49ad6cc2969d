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
     * Replaces the selected (edited) adapter time with the one built from the HOUR, MINUTE and
     * AMPM extras; a missing extras bundle throws here.
     */
    @Override
    public void run() {
        activity.adapter.removeSelected();
        activity.adapter.addTime(
                new DispenseTime(intent.getExtras().getString("HOUR"),
                        intent.getExtras().getString("MINUTE"),
                        intent.getExtras().getString(
                                "AMPM")));
    }
}
