/*
 * Opens the arming schedule screen for the user shown on the detail screen. It passes the user id
 * and name, plus the current arming schedule from EventManager when it can be read.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.view.View;

import com.ralvovo.command.EventManager;
import com.ralvovo.model.Schedule;

class ScheduleOpenClickListener implements View.OnClickListener {

    final OGArmDetailActivity activity;

    ScheduleOpenClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        Intent openProfile = new Intent(activity, OGArmScheduleActivity.class);
        openProfile.putExtra("OPU_UID", activity.uid);
        openProfile.putExtra("OPU_NAME", activity.name);
        // All five schedule values are read before any of them is put on the intent. If the lookup
        // or any getter throws, no schedule extras are added and only the id and name go through.
        try {
            // pass the current arming schedule on to the schedule screen
            Schedule schedule = EventManager.getInstance().getArmingSchedule(activity.uid);
            String startSchedule = schedule.getStartTime();
            String endSchedule = schedule.getEndTime();
            String repeatPattern = schedule.getRepeat();
            String scheduleStatus = schedule.getStatus();
            String armMode = schedule.getMode();

            openProfile.putExtra("START", startSchedule);
            openProfile.putExtra("END", endSchedule);
            openProfile.putExtra("REPEAT_PATTERN", repeatPattern);
            openProfile.putExtra("STATUS", scheduleStatus);
            openProfile.putExtra("MODE", armMode);
        } catch (Exception ex) {
            // ignore
        }

        // Runs whether or not the schedule could be read, so the schedule screen always opens.
        activity.startActivity(openProfile);
    }
}
