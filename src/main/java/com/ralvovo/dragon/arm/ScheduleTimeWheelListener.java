/*
 * Reacts only to changes of the arm and disarm AM/PM wheels. It recomputes the start or end time
 * and the text that shows it.
 */
package com.ralvovo.dragon.arm;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class ScheduleTimeWheelListener implements OnWheelChangedListener {

    final OGArmScheduleActivity activity;

    ScheduleTimeWheelListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        try {
            // The second argument selects the result: true gives the value stored as startTime or
            // endTime, false gives the text shown. Wheels other than the two AM/PM ones are
            // ignored, and any exception leaves the fields and text as they were.
            if (wheel == activity.armAmPmWheel) {
                activity.startTime = activity.formatWheelTimeAlt(true, true);
                String thisSchedule = "";
                thisSchedule = activity.formatWheelTimeAlt(true, false);
                activity.armScheduleText.setText(thisSchedule);
            } else if (wheel == activity.disarmAmPmWheel) {
                activity.endTime = activity.formatWheelTimeAlt(false, true);
                String thisSchedule = "";
                thisSchedule = activity.formatWheelTimeAlt(false, false);
                activity.disarmScheduleText.setText(thisSchedule);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

}
