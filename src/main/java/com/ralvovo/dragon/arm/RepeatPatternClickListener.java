/*
 * Opens the repeat pattern screen and seeds it with the schedule activity's current start, end,
 * repeat pattern, status and arm mode.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.view.View;

class RepeatPatternClickListener implements View.OnClickListener {

    final OGArmScheduleActivity activity;

    RepeatPatternClickListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        // open the repeat pattern settings
        Intent newActivity = new Intent(activity, OGArmScheduleRepeatPatternActivity.class);

        newActivity.putExtra("START", activity.startTime);
        newActivity.putExtra("END", activity.endTime);
        newActivity.putExtra("REPEAT_PATTERN", activity.repeatPattern);
        newActivity.putExtra("STATUS", activity.scheduleStatus);
        newActivity.putExtra("MODE", activity.armMode);

        // Started for a result under request code 0, so the schedule activity is told when the
        // pattern screen finishes.
        activity.startActivityForResult(newActivity, 0);
    }

}
