/*
 * A Runnable that builds a DispenseTime from the HOUR, MINUTE and AMPM string extras of the given
 * intent and appends it to the setting activity's adapter.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;

import com.ralvovo.model.DispenseTime;

class AddDispenseTimeRunnable
        implements Runnable {
    final Intent intent;
    final PillDispenserSettingActivity activity;

    AddDispenseTimeRunnable(PillDispenserSettingActivity activity, Intent paramIntent) {
        this.activity = activity;
        this.intent = paramIntent;
    }

    public void run() {
        // There is no catch, so an intent whose getExtras() is null throws here.
        this.activity.adapter.addTime(new DispenseTime(this.intent.getExtras().getString("HOUR"), this.intent.getExtras().getString("MINUTE"), this.intent.getExtras().getString("AMPM")));
    }
}
