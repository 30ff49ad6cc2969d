package com.ralvovo.dragon.dispenser;

import com.ralvovo.model.DispenseTime;

/**
 * Copies loaded dispense times into slots 1 to 6 in list order.
 */
class SlotUpdateRunnable
        implements Runnable {
    final PillDispenserSettingActivity activity;

    SlotUpdateRunnable(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Only the first six times are used; any beyond that are ignored.
        for (int i = 0; i < this.activity.times.size(); i++) {
            // The time at list index i fills slot i + 1.
            if (i == 0)
                PillDispenserSettingActivity.restoreTimeSlot1(this.activity, (DispenseTime) this.activity.times.get(i));
            else if (i == 1)
                PillDispenserSettingActivity.restoreTimeSlot2(this.activity, (DispenseTime) this.activity.times.get(i));
            else if (i == 2)
                PillDispenserSettingActivity.restoreTimeSlot3(this.activity, (DispenseTime) this.activity.times.get(i));
            else if (i == 3)
                PillDispenserSettingActivity.restoreTimeSlot4(this.activity, (DispenseTime) this.activity.times.get(i));
            else if (i == 4)
                PillDispenserSettingActivity.restoreTimeSlot5(this.activity, (DispenseTime) this.activity.times.get(i));
            else if (i == 5)
                PillDispenserSettingActivity.restoreTimeSlot6(this.activity, (DispenseTime) this.activity.times.get(i));
        }
    }
}
