/*
 * Keeps slot 5's time in step with its hour, minute and AM/PM wheels. Only changes from those
 * three wheels are acted on; other wheels are ignored.
 */
package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/** Wheel change listener for slot 5 time. */
class Wheel5ChangeListener implements OnWheelChangedListener {

    final PillDispenserSettingActivity activity;

    Wheel5ChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            if (wheel == activity.hourWheel5 || wheel == activity.minuteWheel5
                    || wheel == activity.amPmWheel5) {
                // Slot 5 maps to timeStrings[4]. The stored string comes from formatSlotTime with
                // true and the label text with false. An exception from either is swallowed, so
                // the label keeps its old value.
                activity.timeStrings[4] = activity.formatSlotTime(5, true);
                String timeStr5 = activity.formatSlotTime(5, false);
                activity.timeText5.setText(timeStr5);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
