package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.util.DateUtils;

/**
 * Maps the wheel position through years[] to the year, Calendar field 1.
 */
class YearWheelListener implements OnWheelScrollListener {
    final OGStorageSearchActivity activity;

    YearWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(AbstractWheel abstractWheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel abstractWheel) {
        activity.calendar.set(1, activity.years[abstractWheel.getCurrentItem()]);
        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
