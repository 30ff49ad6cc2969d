/*
 * When the day wheel stops, writes the picked day into the shared calendar and shows the resulting
 * date in whichever field startSelected marks as being edited.
 */
package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.util.DateUtils;

class DayWheelListener implements OnWheelScrollListener {
    final OGStorageSearchActivity activity;

    DayWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(AbstractWheel abstractWheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel abstractWheel) {
        // Field 5 is Calendar.DATE; the wheel is zero-based, so item 0 becomes day 1 and item 30
        // becomes day 31.
        activity.calendar.set(5, abstractWheel.getCurrentItem() + 1);

        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
