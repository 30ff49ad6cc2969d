/*
 * Keeps slot 3's time in step with its hour, minute and AM/PM wheels. Only changes from those
 * three wheels are acted on; other wheels are ignored.
 */
package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/** Wheel change listener for slot 3 time. */
class Wheel3ChangeListener implements OnWheelChangedListener {

    final PillDispenserSettingActivity activity;

    Wheel3ChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            if (wheel == activity.hourWheel3 || wheel == activity.minuteWheel3
                    || wheel == activity.amPmWheel3) {
                // Slot 3 maps to timeStrings[2]. The stored string comes from formatSlotTime with
                // true and the label text with false. An exception from either is swallowed, so
                // the label keeps its old value.
                activity.timeStrings[2] = activity.formatSlotTime(3, true);
                String timeStr3 = activity.formatSlotTime(3, false);
                activity.timeText3.setText(timeStr3);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
