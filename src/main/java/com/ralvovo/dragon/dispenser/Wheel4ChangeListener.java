/*
 * Keeps slot 4's time in step with its hour, minute and AM/PM wheels. Only changes from those
 * three wheels are acted on; other wheels are ignored.
 */
package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/** Wheel change listener for slot 4 time. */
class Wheel4ChangeListener implements OnWheelChangedListener {

    final PillDispenserSettingActivity activity;

    Wheel4ChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            if (wheel == activity.hourWheel4 || wheel == activity.minuteWheel4
                    || wheel == activity.amPmWheel4) {
                // Slot 4 maps to timeStrings[3]. The stored string comes from formatSlotTime with
                // true and the label text with false. An exception from either is swallowed, so
                // the label keeps its old value.
                activity.timeStrings[3] = activity.formatSlotTime(4, true);
                String timeStr4 = activity.formatSlotTime(4, false);
                activity.timeText4.setText(timeStr4);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
