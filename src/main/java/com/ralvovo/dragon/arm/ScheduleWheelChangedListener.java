/*
 * Keeps the schedule screen's start and end times in step with its time wheels. A change on any of
 * the three arm wheels updates startTime and the arm text, and a change on any of the three disarm
 * wheels updates endTime and the disarm text.
 */
package com.ralvovo.dragon.arm;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class ScheduleWheelChangedListener implements OnWheelChangedListener {

    final OGArmScheduleActivity activity;

    ScheduleWheelChangedListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            // Matching is by wheel identity, so a wheel not held by the activity changes nothing.
            if ((wheel == activity.armHourWheel)
                    || (wheel == activity.armMinuteWheel)
                    || (wheel == activity.armAmPmWheel)) {
                // formatWheelTime with true as the second argument gives the stored value, and
                // with false gives the displayed text. If either call throws, the catch below
                // drops the rest of the update.
                activity.startTime = activity.formatWheelTime(true, true);
                String thisSchedule = "";
                thisSchedule = activity.formatWheelTime(true, false);
                activity.armScheduleText.setText(thisSchedule);
            } else if ((wheel == activity.disarmHourWheel)
                    || (wheel == activity.disarmMinuteWheel)
                    || (wheel == activity.disarmAmPmWheel)) {
                activity.endTime = activity.formatWheelTime(false, true);
                String thisSchedule = "";
                thisSchedule = activity.formatWheelTime(false, false);
                activity.disarmScheduleText.setText(thisSchedule);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

}
