package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.i;

import com.ralvovo.util.DateUtils;

/**
 * Maps the wheel position through years[] to the year, Calendar field 1.
 */
class YearWheelListener implements i {
    final OGStorageSearchActivity activity;

    YearWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(AbstractWheel abstractWheel) {
    }

    @Override
    public void b(AbstractWheel abstractWheel) {
        activity.calendar.set(1, activity.years[abstractWheel.j()]);
        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
