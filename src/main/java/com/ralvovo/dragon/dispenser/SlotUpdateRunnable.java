/*
 * Runnable that copies the activity's stored dispense times into the six on-screen slots in order,
 * entry 0 into slot one through entry 5 into slot six.
 */
package com.ralvovo.dragon.dispenser;

import com.ralvovo.model.DispenseTime;

class SlotUpdateRunnable
        implements Runnable {
    final PillDispenserSettingActivity activity;

    SlotUpdateRunnable(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Only indexes 0 to 5 have a branch, so e.g. a list of 8 times fills all six slots and
        // ignores the last two; each entry is cast to DispenseTime, and a shorter list leaves the
        // later slots untouched.
        for (int i = 0; i < this.activity.times.size(); i++) {
            if (i == 0)
                this.activity.restoreTimeSlot1((DispenseTime) this.activity.times.get(i));
            else if (i == 1)
                this.activity.restoreTimeSlot2((DispenseTime) this.activity.times.get(i));
            else if (i == 2)
                this.activity.restoreTimeSlot3((DispenseTime) this.activity.times.get(i));
            else if (i == 3)
                this.activity.restoreTimeSlot4((DispenseTime) this.activity.times.get(i));
            else if (i == 4)
                this.activity.restoreTimeSlot5((DispenseTime) this.activity.times.get(i));
            else if (i == 5)
                this.activity.restoreTimeSlot6((DispenseTime) this.activity.times.get(i));
        }
    }
}
