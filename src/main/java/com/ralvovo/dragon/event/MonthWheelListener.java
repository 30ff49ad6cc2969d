/*
 * When the month wheel stops, moves the shared calendar to that month and keeps the day inside the
 * new month's length. It then rebuilds the day wheel to fit and writes the date into the field
 * being edited.
 */
package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.util.DateUtils;

class MonthWheelListener implements OnWheelScrollListener {
    final OGStorageSearchActivity activity;

    MonthWheelListener(OGStorageSearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(AbstractWheel abstractWheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel abstractWheel) {
        // Field 5 is Calendar.DATE and field 2 is Calendar.MONTH, which is zero-based like the
        // wheel position.
        int day = activity.calendar.get(5);
        // The day drops to 1 before the month changes so the calendar can't roll over: from day
        // 31, setting a 30-day month directly would land on the 1st of the month after.
        activity.calendar.set(5, 1);
        activity.calendar.set(2, abstractWheel.getCurrentItem());
        // Restores the old day, clamped to the new month's length, so day 31 becomes 30 in a
        // 30-day month.
        activity.calendar.set(5, Math.min(day, activity.calendar.getActualMaximum(5)));
        AbstractWheel local1 = activity.dayWheel;
        // The day wheel is rebuilt so it offers only the days the new month has.
        local1.setViewAdapter(new NumericWheelAdapter(activity, 1, activity.calendar.getActualMaximum(5)));
        // The day wheel is zero-based, so day 15 is item 14.
        local1.setCurrentItem(activity.calendar.get(5) - 1);

        if(activity.startSelected){
            activity.startText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
        else{
            activity.endText.setText(DateUtils.formatDate(activity.calendar.getTime()));
        }
    }
}
