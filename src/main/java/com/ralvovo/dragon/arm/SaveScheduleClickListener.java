/*
 * Hides the disarm time wheel on the schedule screen and then calls the activity's openLogin, in
 * that order.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

class SaveScheduleClickListener implements View.OnClickListener {

    final OGArmScheduleActivity activity;

    SaveScheduleClickListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        activity.setDisarmWheelVisible(false);

        activity.openLogin();
    }

}
