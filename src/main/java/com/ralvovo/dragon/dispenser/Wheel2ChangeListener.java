/*
 * Keeps slot 2's time in step with its hour, minute and AM/PM wheels. Only changes from those
 * three wheels are acted on; others are ignored.
 */
package com.ralvovo.dragon.dispenser;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/** Wheel change listener for slot 2 time. */
class Wheel2ChangeListener implements OnWheelChangedListener {

    final PillDispenserSettingActivity activity;

    Wheel2ChangeListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            if (wheel == activity.hourWheel2 || wheel == activity.minuteWheel2
                    || wheel == activity.amPmWheel2) {
                // The slot number is one more than the array index, so slot 2 writes
                // timeStrings[1]. Any exception from formatting or setText is swallowed, and the
                // label then keeps its previous text.
                activity.timeStrings[1] = activity.formatSlotTime(2, true);
                String timeStr2 = activity.formatSlotTime(2, false);
                activity.timeText2.setText(timeStr2);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
