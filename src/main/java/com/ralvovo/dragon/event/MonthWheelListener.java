package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.a.d;
import antistatic.spinnerwheel.i;

import com.ralvovo.util.DateUtils;

/**
 * Wheel positions are 0-based, matching Calendar.MONTH. After a month change the day wheel is
 * rebuilt to that month's length.
 */
class MonthWheelListener implements i {
    final OGStorageSearchActivity activity;

    MonthWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(AbstractWheel abstractWheel) {
    }

    @Override
    public void b(AbstractWheel abstractWheel) {
        // Field 2 is Calendar.MONTH. Field 5 below is DAY_OF_MONTH.
        activity.calendar.set(2, abstractWheel.j());
        AbstractWheel local1 = activity.dayWheel;
        local1.a(new d(activity, 1, activity.calendar.getActualMaximum(5)));

        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
