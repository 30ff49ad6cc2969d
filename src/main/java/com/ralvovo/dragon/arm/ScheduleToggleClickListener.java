/*
 * Toggles the arm mode list on the schedule screen. It shows the list unless it is currently
 * VISIBLE, so an INVISIBLE list and a GONE list both become shown.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

class ScheduleToggleClickListener implements View.OnClickListener {

    final OGArmScheduleActivity activity;

    ScheduleToggleClickListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        if (activity.armModeListView.getVisibility() == View.VISIBLE) {
            activity.setArmModeListVisible(false);
        } else {
            activity.setArmModeListVisible(true);
        }
    }

}
