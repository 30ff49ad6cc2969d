/*
 * Keeps slot one's stored time and displayed text in step with its three wheels.
 */
package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class SlotOneWheelChangeListener
        implements OnWheelChangedListener {
    final PillDispenserSettingActivity activity;

    SlotOneWheelChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Any exception is swallowed, so a failure after the first assignment leaves
        // timeStrings[0] updated but timeText1 unchanged.
        try {
            // Only slot one's hour, minute or AM/PM wheel counts; slot n is stored at index n
            // minus 1, hence index 0 here, with formatSlotTime(1, true) stored and
            // formatSlotTime(1, false) shown.
            if ((wheel == this.activity.hourWheel1) ||
                    (wheel == this.activity.minuteWheel1) ||
                    (wheel == this.activity.amPmWheel1)) {
                this.activity.timeStrings[0] = this.activity.formatSlotTime(1, true);
                String s = this.activity.formatSlotTime(1, false);
                this.activity.timeText1.setText(s);
            }
        } catch (Exception localException) {
        }
    }
}
