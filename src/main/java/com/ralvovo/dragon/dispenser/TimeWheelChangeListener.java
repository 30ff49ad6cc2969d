package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Keeps slot six's stored time and displayed text in step with its three wheels.
 */
class TimeWheelChangeListener
        implements OnWheelChangedListener {
    final PillDispenserSettingActivity activity;

    TimeWheelChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Any exception is swallowed, so a failure after the first assignment leaves
        // timeStrings[5] updated but timeText6 unchanged.
        try {
            // Only slot six's hour, minute or AM/PM wheel counts; slot n is stored at index n
            // minus 1, hence index 5 here, with formatSlotTime(6, true) stored and
            // formatSlotTime(6, false) shown.
            if ((wheel == this.activity.hourWheel6) ||
                    (wheel == this.activity.minuteWheel6) ||
                    (wheel == this.activity.amPmWheel6)) {
                this.activity.timeStrings[5] = this.activity.formatSlotTime(6, true);
                String s = this.activity.formatSlotTime(6, false);
                this.activity.timeText6.setText(s);
            }
        } catch (Exception localException) {
        }
    }
}
