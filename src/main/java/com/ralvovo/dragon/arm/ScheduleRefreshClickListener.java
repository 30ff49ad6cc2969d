/*
 * Hides the arm time wheel on the schedule screen, then toggles the disarm time wheel, always in
 * that order.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

class ScheduleRefreshClickListener implements View.OnClickListener {

    final OGArmScheduleActivity activity;

    ScheduleRefreshClickListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        activity.setArmWheelVisible(false);

        activity.toggleDisarmWheel();
    }
}
